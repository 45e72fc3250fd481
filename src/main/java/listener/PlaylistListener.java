/*
 * A music-data observer for playlist updates and for list loads, which report success, a start, a
 * count and the loaded songs.
 */
package listener;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;

import listenerbase.MusicDataListener;

public interface PlaylistListener extends MusicDataListener {
    void onPlaylistUpdated();

    void onMusicListLoaded(boolean success, int start, int count, ArrayList<Music> musics);
}
