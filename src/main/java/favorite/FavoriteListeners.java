package favorite;

/**
 * Callbacks of the audiobook favourites.
 */
public interface FavoriteListeners {
    /** Subscription state of a book: 2 subscribed; 1 and -1 (not signed in) not subscribed. */
    interface FavoriteStatusListener {
        void onStatus(int status);
    }

    /** Outcome of a subscribe toggle: the new state, or a failure. */
    interface FavoriteCallback {
        void onFailed();

        void onResult(boolean isFavorite);
    }
}
