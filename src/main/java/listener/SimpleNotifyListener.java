/*
 * A music-data observer with one notification that takes no arguments.
 */
package listener;

import listenerbase.MusicDataListener;

public interface SimpleNotifyListener extends MusicDataListener {
    void onNotify();
}
