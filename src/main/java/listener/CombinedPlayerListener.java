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

    /** The app is exiting. */
    default void onExit() {
    }

    /** The app is crashing; observers save what they must. */
    default void onAppCrash() {
    }

    default void onDatabaseUpgraded() {
    }

    /** The external storage was mounted or unmounted. */
    default void onSdCardMountChanged(boolean mounted) {
    }
}
