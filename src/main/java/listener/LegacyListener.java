/*
 * A deprecated music-data observer for a reset and for coded events that carry a message.
 */
package listener;

import listenerbase.MusicDataListener;

@Deprecated
public interface LegacyListener extends MusicDataListener {
    void onLegacyReset();
    void onLegacyEvent(int code, String message);
}
