package favorite;

/**
 * Answer to a favourite query: 3 collected; 1, 2 and 4 not collected.
 */
public interface FavoriteStateCallback {
    void onStateChanged(int state);
}
