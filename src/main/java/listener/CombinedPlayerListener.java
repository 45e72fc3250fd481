package listener;

import listenerbase.MusicDataListener;
import playevent.PlaybackEvents;

/**
 * Interface for listening to both music data and playback events
 */
public interface CombinedPlayerListener extends MusicDataListener, PlaybackEvents {
    default void onLowMemory() {
    }

    default void onServiceConnected() {
    }
}
