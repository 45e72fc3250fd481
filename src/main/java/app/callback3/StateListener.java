package app.callback3;

/**
 * Standalone interface: it extends neither MvpView nor BaseCallback, unlike its neighbours.
 */
public interface StateListener{
    default void onPageStart() {
        onStart2();
    }
    void scrollNextPage(boolean load);
    int getCurPageSongCount();

    /** The page's start under the name the list pages implement. */
    default void onStart2() {
    }
}
