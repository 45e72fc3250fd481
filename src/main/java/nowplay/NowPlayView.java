/*
 * Presenter operations for the now-playing screen: playback, seeking, choosing a chapter,
 * subscribing and downloading. selectChapter simply forwards to playChapter.
 */
package nowplay;

import cn.zenrevik.bean.ChapterBean;

public interface NowPlayView<M, V> extends Presenter<M, V> {

    void startTimer();

    void togglePlay();

    void subscribeBook();

    void playChapter(int position);

    void downloadChapter();

    boolean isChargeChapter(ChapterBean chapterBean);

    void start();

    void playPrevious();

    void playNext();

    void load(boolean reverse);

    void seek(int position);

    default void selectChapter(int position) {
        playChapter(position);
    }

    /** A drag of the progress bar ended: progress updates go on. */
    default void finishSeek() {
        startTimer();
    }
}
