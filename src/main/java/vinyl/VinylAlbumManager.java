package vinyl;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import event.EventBus;
import request.VinylRequest;

/**
 * Keeps the vinyl albums of the "mine" vinyl tab. requestAlbums fetches them again; each answer,
 * albums or none, replaces the list and tells the ALBUM_LIST_CHANGED observers.
 */
public final class VinylAlbumManager {
    public static final String ALBUM_LIST_CHANGED = "VINYL_ALBUM_LIST_CHANGED";
    private static final VinylAlbumManager INSTANCE = new VinylAlbumManager();

    private List<VinylAlbumInfo> albums = new ArrayList<>();

    private VinylAlbumManager() {
    }

    public static VinylAlbumManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the albums of the last answer; empty before the first one. */
    public synchronized List<VinylAlbumInfo> getAlbums() {
        return new ArrayList<>(albums);
    }

    public void requestAlbums() {
        VinylRequest.requestVinylAlbums((state, reason, list) -> {
            if (state == QukuRequestState.LOADING) {
                return;
            }
            synchronized (this) {
                albums = state == QukuRequestState.SUCCESS && list != null ? new ArrayList<>(list) : new ArrayList<>();
            }
            EventBus.getInstance().syncNotify(ALBUM_LIST_CHANGED, new EventBus.EventCallback<AlbumChangeListener>() {
                @Override
                public void call() {
                    ob.onAlbumsChanged();
                }
            });
        });
    }
}
