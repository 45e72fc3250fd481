package favorite;

/**
 * The answer to "is this book collected?".
 */
public final class FavoriteQuery {
    /** The book is collected. */
    public static final int COLLECTED = 2;
    /** The book is not collected. */
    public static final int NOT_COLLECTED = 1;
    /** The state could not be fetched over the network. */
    public static final int NET_ERROR = -2;

    private FavoriteQuery() {
    }

    public interface Callback {
        void onStatus(int status);
    }
}
