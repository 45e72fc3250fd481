package app.book;

import recent.RecentDataManager;

/**
 * The shared book playback state of the album-player side.
 */
public final class BookPlayManager {
    public static final BookPlayManager instance = new BookPlayManager();

    private BookPlayManager() {
    }

    /**
     * Keeps where the book stopped, then stops the book player.
     */
    public void reset() {
        RecentDataManager.getInstance().setBookPlaying(false);
        RecentDataManager.getPlayer().stop();
    }
}
