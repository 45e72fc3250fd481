/*
 * Answers favourite queries by looking the song's rid up in the first favourites list at the time
 * of the query; it caches nothing. Changes are pushed as FAVORITE_CHANGE events to
 * FavoriteChangeListener observers through EventBus.
 */
package c5;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import event.EventBus;

/**
 * Answers whether a song is among the favourites ("我喜欢听") and tells FAVORITE_CHANGE listeners
 * when that may have changed (after sign-in or sign-out).
 */
public final class SongFavoriteManager {
    public static final String FAVORITE_CHANGE = "FAVORITE_CHANGE";
    public static final int FAVORITE = 3;
    public static final int NOT_FAVORITE = 1;

    private static final SongFavoriteManager instance = new SongFavoriteManager();

    public static SongFavoriteManager getInstance() {
        return instance;
    }

    /** Answers on the main thread. */
    public void queryFavStatus(final long rid, final SongFavoriteCallback callback) {
        // The lookup runs inside the posted task, so it reads the list as it is when the task
        // runs.
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                MusicList list = ServiceHub.getListMgr().getFirstMusicList(ListType.LIST_MY_FAVORITE);
                // A rid of 0 or less, or no favourites list, gives NOT_FAVORITE. For example, rid
                // 42 at index 0 gives 0 >= 0, so the result is FAVORITE (3).
                boolean favorite = rid > 0 && list != null && list.indexOfRid(rid) >= 0;
                callback.onResult(favorite ? FAVORITE : NOT_FAVORITE);
            }
        });
    }

    /**
     * refresh and clear do the same thing: both only notify, since this class keeps no state of
     * its own to reset.
     */
    public void refresh() {
        notifyChanged();
    }

    public void clear() {
        notifyChanged();
    }

    private void notifyChanged() {
        EventBus.getInstance().notifyObservers(FAVORITE_CHANGE, new EventBus.EventCallback<FavoriteChangeListener>() {
            @Override
            public void call() {
                ob.onFavoriteChanged();
            }
        });
    }
}
