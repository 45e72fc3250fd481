/*
 * Audiobook player events, every method abstract, so each implementer must define them all. The
 * list matches PlayerCallback's own abstract methods without onPlayFailed and without its default
 * step methods.
 */
package playcallback;

import cn.zenrevik.bean.ChapterBean;
import java.util.List;

/**
 * Player events without the failure callback; NoOpPlayerListener ignores them all.
 */
public interface PlayerListener {
    void onPlayStarted();
    void onPlayStateChanged(boolean isPlaying);
    void onPlayPaused();
    void onPlayPrepared();
    void onPlayingChanged(boolean isPlaying);
    void onPlayCompleted();
    void onPlayStopped();
    void onChapterListLoaded(boolean force, List<ChapterBean> chapters, int currentChapter);
    void onSpeedChanged(float speed);
    void onPlayResumed();
    void onBufferingStarted();
    void onProgressChanged(int playTime, int totalTime, int hasBuffer);
    void onBufferProgress(int percent);
}
