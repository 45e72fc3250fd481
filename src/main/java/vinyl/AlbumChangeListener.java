package vinyl;

/**
 * Hears that VinylAlbumManager's album list changed; attached on the EventBus under
 * VinylAlbumManager.ALBUM_LIST_CHANGED.
 */
public interface AlbumChangeListener {
    void onAlbumsChanged();
}
