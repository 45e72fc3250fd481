package app.callback3;

/**
 * Standalone interface: it extends neither MvpView nor BaseCallback, unlike its neighbours.
 */
public interface StateListener{
    void onPageStart();
    void scrollNextPage(boolean load);
    int getCurPageSongCount();
}
