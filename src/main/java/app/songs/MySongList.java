/*
 * Counts the user's own songs by adding the size of the favourites list to the sizes of every list
 * the user made. A missing favourites list adds 0.
 */
package app.songs;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * The user's own songs: the favourites and the lists the user made.
 */
public final class MySongList {
    private MySongList() {
    }

    public static int getSongCount() {
        int count = 0;
        MusicList favorites = ServiceHub.getListMgr().getFirstMusicList(ListType.LIST_MY_FAVORITE);
        if (favorites != null) {
            count += favorites.size();
        }
        // Sizes are summed, so a song in two lists counts twice.
        for (MusicList list : ServiceHub.getListMgr().getMusicListsOfType(ListType.LIST_USER_CREATE)) {
            count += list.size();
        }
        return count;
    }
}
