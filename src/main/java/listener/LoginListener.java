/*
 * A music-data observer for login state changes, with a separate callback for logout.
 */
package listener;

import listenerbase.MusicDataListener;

public interface LoginListener extends MusicDataListener {
    void onLoginStateChanged(boolean isLoggedIn);

    void onLogout();
}
