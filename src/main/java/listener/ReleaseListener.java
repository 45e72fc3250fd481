package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for release-related events
 */
public interface ReleaseListener extends MusicDataListener {
    /**
     * Single callback with no arguments.
     */
    void onRelease();
}
