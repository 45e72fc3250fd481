package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for seek position change events
 */
public interface SeekListener extends MusicDataListener {
    /**
     * The only callback; the position is passed as an int.
     */
    void onProgressSeek(int position);
}
