package c5;

/**
 * The favourite state of one song: 3 favourite, 1 not.
 */
public interface SongFavoriteCallback {
    void onResult(int result);
}
