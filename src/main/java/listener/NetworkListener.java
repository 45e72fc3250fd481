/*
 * A music-data observer for a network connection and for changes in the connected state.
 */
package listener;

import listenerbase.MusicDataListener;

public interface NetworkListener extends MusicDataListener {
    void onNetworkConnected();

    void onNetworkStateChanged(boolean connected);
}
