/*
 * A music-data observer with a single callback, taking no arguments, for initialization.
 */
package listener;

import listenerbase.MusicDataListener;

public interface InitListener extends MusicDataListener {
    void onInit();
}
