package favorite;

/**
 * Told through the event bus (FavoriteManager.OBSERVER_FAVORITE) that the favourites changed.
 */
public interface FavoriteChangeObserver {
    void onFavoriteChanged();
}
