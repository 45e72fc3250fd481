package h2;

/**
 * Answers of the book favourites (FavoriteManager).
 */
public interface FavoriteCallback {
    /** 2 subscribed, 1 not subscribed, -1 not signed in. */
    interface ResultCallback {
        void onFavoriteResult(int result);
    }
}
