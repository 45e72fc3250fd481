/*
 * Hears ad changes; a MusicDataListener, so it attaches to the event bus.
 */
package listener;

import listenerbase.MusicDataListener;

public interface AdListener extends MusicDataListener {
    void onAdChanged();
}
