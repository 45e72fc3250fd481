/*
 * No-op MusicListEventListener in which each callback has an empty body except onPlaylistLoaded,
 * which hands its three arguments to onListChanged; subclasses override only the playlist events
 * they care about.
 */
package player.listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

import listener.MusicListEventListener;

public class EmptyMusicListener implements MusicListEventListener {
    @Override
    public void onPlaylistLoaded(String playlistName, List<Music> newList, List<Music> oldList) {
        // The arguments pass through unchanged, so the name and both lists reach onListChanged;
        // overriding this method without calling super stops onListChanged from firing.
        onListChanged(playlistName, newList, oldList);

    }

    @Override
    public void onPlaylistRenamed(String oldName, String newName) {

    }

    @Override
    public void onPlaylistRemoved(String name) {

    }

    @Override
    public void onPlaylistCleared() {

    }

    @Override
    public void onPlaylistAdded(String name) {

    }

    @Override
    public void onMusicListChanged(MusicList musicList) {

    }

    @Override
    public void onPlaylistSaved() {

    }

    @Override
    public void onPlaylistShared(String name) {

    }

    @Override
    public void onPlaylistSync() {

    }

    /** onPlaylistLoaded under the name the play pages override. */
    public void onListChanged(String listName, List<Music> newList, List<Music> oldList) {
    }
}
