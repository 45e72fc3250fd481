/*
 * Hears skin changes; a MusicDataListener, so it attaches to the event bus.
 */
package listener;

import listenerbase.MusicDataListener;

public interface SkinChangeListener extends MusicDataListener {
    void onSkinChanged();
}
