/*
 * A music-data observer that is told when a single int value changes.
 */
package listener;

import listenerbase.MusicDataListener;

public interface IntListener extends MusicDataListener {
    void onIntChanged(int value);
}
