/*
 * An observer for named playlists: loaded with lists of added and removed songs, renamed from an
 * old name to a new one, removed, added and shared. It also gets clear, save and sync events,
 * which carry no name.
 */
package listener;

import cn.zenrevik.base.bean.Music;

import java.util.List;

import listenerbase.MusicDataListener;

/**
 * Handles playlist-related events
 */
public interface PlaylistEventListener extends MusicDataListener {
    void onPlaylistLoaded(String name, List<Music> added, List<Music> removed);
    void onPlaylistRenamed(String oldName, String newName);
    void onPlaylistRemoved(String name);
    void onPlaylistCleared();
    void onPlaylistAdded(String name);
    void onPlaylistSaved();
    void onPlaylistShared(String name);
    void onPlaylistSync();
}
