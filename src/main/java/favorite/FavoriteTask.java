package favorite;

/**
 * Answers of a book subscription.
 */
public final class FavoriteTask {
    private FavoriteTask() {
    }

    public interface FavoriteCallback {
        void onFail();

        void onResult(boolean collected);
    }
}
