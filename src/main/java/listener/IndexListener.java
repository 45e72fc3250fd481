/*
 * A music-data observer that is given the new index when it changes.
 */
package listener;

import listenerbase.MusicDataListener;

public interface IndexListener extends MusicDataListener {
    void onIndexChanged(int index);
}
