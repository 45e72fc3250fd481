package favorite;

/**
 * Callbacks of adding a book to the favourites.
 */
public interface FavoriteOperation {
    interface FavoriteCallback {
        void onResult(boolean isSuccess);
    }
}
