/*
 * A music-data observer that receives one callback each time a boolean state toggles.
 */
package listener;

import listenerbase.MusicDataListener;

public interface BooleanStateListener extends MusicDataListener {
    void onStateToggled(boolean toggled);
}
