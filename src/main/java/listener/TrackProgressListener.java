/*
 * A music-data observer for duration changes and for seek completion, both given as long
 * millisecond values.
 */
package listener;

import listenerbase.MusicDataListener;

public interface TrackProgressListener extends MusicDataListener {
    void onDurationChanged(long millis);

    void onSeekComplete(long millis, boolean finished);
}
