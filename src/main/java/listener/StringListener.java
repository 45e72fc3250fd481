/*
 * A music-data observer that is told when a single String value changes.
 */
package listener;

import listenerbase.MusicDataListener;

public interface StringListener extends MusicDataListener {
    void onStringChanged(String value);
}
