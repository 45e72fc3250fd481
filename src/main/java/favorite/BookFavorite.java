package favorite;

/**
 * Answers of a book favourite change.
 */
public final class BookFavorite {
    private BookFavorite() {
    }

    public interface FavoriteCallback {
        void onError();

        /** Whether the book is a favourite now. */
        void onResult(boolean isFav);
    }
}
