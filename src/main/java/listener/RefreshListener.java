/*
 * A music-data observer with a single refresh callback that takes no arguments.
 */
package listener;

import listenerbase.MusicDataListener;

public interface RefreshListener extends MusicDataListener {
    void onRefresh();
}
