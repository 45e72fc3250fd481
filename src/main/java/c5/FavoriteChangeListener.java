package c5;

import listenerbase.MusicDataListener;

/**
 * Told (under SongFavoriteManager.FAVORITE_CHANGE) when the song favourites may have changed.
 */
public interface FavoriteChangeListener extends MusicDataListener {
    void onFavoriteChanged();
}
