package favorite;

/**
 * Answer to a favourite toggle: 5 now collected; 6 and 7 not collected; 2 a network error.
 */
public interface FavoriteToggleCallback {
    void onResult(int state);
}
