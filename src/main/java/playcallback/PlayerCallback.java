package playcallback;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;
import java.util.List;

/**
 * Callbacks of the audiobook player: state, progress, buffering and the chapter list.
 */
public interface PlayerCallback extends observer.PlayControlObserver, bookobserver.BookChapterObserver {
    void onPlayFailed(PlayDelegate.ErrorCode error, long rate, long delay);
    void onPlayStarted();
    void onPlayStateChanged(boolean isPlaying);
    void onPlayPaused();
    void onPlayingChanged(boolean isPlaying);
    void onPlayPrepared();
    void onPlayCompleted();
    void onChapterListLoaded(boolean force, List<ChapterBean> chapters, int currentChapter);
    void onSpeedChanged(float speed);
    void onPlayStopped();
    void onPlayResumed();
    void onBufferingStarted();
    void onProgressChanged(int playTime, int totalTime, int hasBuffer);
    void onBufferProgress(int percent);

    // The audiobook player's steps under the names its listeners use.

    default void onReadyPlay() {
    }

    default void onPlay() {
    }

    default void onPreStart(boolean buffering) {
    }

    default void onPause() {
    }

    default void onRealPlay() {
    }

    default void onWaitForBuffering() {
    }

    default void onWaitForBufferingFinish() {
    }

    default void onContinue() {
    }

    default void onSeek(int msec) {
    }

    default void onPlayStop(boolean byUser) {
    }

    default void onRequestMore() {
    }

    default void onRequestMoreResult(boolean isNext, List<ChapterBean> chapterList, int ret) {
    }

    /** A page of chapters loaded (TingShuPlayHelper): told as the chapter list and as the more-chapters result. */
    @Override
    default void onChaptersLoaded(boolean isLoadMore, List<ChapterBean> chapters, int statusCode) {
        onChapterListLoaded(isLoadMore, chapters, statusCode);
        onRequestMoreResult(isLoadMore, chapters, statusCode);
    }
}
