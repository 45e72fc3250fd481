package listenerbase;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * The base of the observer interfaces that attach to {@link event.EventBus}; observer fields are
 * typed as it.
 */
public interface MusicDataListener {

    /** A play list was loaded or changed: its name, its songs now and before. */
    default void onPlaylistLoaded(String listName, List<Music> musics, List<Music> oldMusics) {
    }
}
