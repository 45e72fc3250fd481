package favorite;

/**
 * Answers of a book favourite toggle.
 */
public final class FavoriteRequest {
    private FavoriteRequest() {
    }

    public interface FavoriteCallback {
        void onSuccess(boolean isFavoriteBook);

        void onFailed();
    }
}
