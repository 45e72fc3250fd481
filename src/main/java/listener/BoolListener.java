/*
 * A music-data observer that is told when a single boolean value changes.
 */
package listener;

import listenerbase.MusicDataListener;

public interface BoolListener extends MusicDataListener {
    void onBooleanChanged(boolean value);
}
