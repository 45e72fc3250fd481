package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for view state change events
 */
public interface ViewListener extends MusicDataListener {
    /**
     * Five view lifecycle callbacks with no defaults; implementers handle each one.
     */
    void onViewShow();
    void onViewHide();
    void onViewRefresh();
    void onViewReset();
    void onViewDestroy();

    /** What kind of list playback just started from (PlayController, on VIEW_EVENT). */
    default void onPlayMusicList() {}
    default void onPlayOnlineList() {}
    default void onPlayMusicIndex() {}
    default void onPlayBookList() {}
    default void onPlayFmList() {}
}
