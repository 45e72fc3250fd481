package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for clear-related events
 */
public interface ClearListener extends MusicDataListener {
    /**
     * Single callback with no arguments.
     */
    void onClear();
}
