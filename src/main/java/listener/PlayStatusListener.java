package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for notifying about playback status changes
 */
public interface PlayStatusListener extends MusicDataListener {
    /**
     * Carries no data; the receiver must query the current status itself.
     */
    void onStatusChanged();
}
