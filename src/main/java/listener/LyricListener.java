package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for notifying about lyric updates
 */
public interface LyricListener extends MusicDataListener {
    /**
     * Passes both the id and the lyric text in one call.
     */
    void onLyricUpdated(String id, String lyric);
}
