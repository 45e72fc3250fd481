/*
 * A music-data observer for a name change, given the old and new names, and for an on/off switch.
 */
package listener;

import listenerbase.MusicDataListener;

public interface NameListener extends MusicDataListener {
    void onNameChanged(String oldName, String newName);

    void onSwitchChanged(boolean enabled);
}
