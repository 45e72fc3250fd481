/*
 * An empty marker that extends MusicDataListener and declares no callbacks of its own.
 */
package listener;

import listenerbase.MusicDataListener;

public interface MarkerListener extends MusicDataListener {
}
