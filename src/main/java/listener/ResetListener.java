package listener;

import listenerbase.MusicDataListener;

public interface ResetListener extends MusicDataListener {
    /**
     * A plain reset and a reset to an index have separate callbacks.
     */
    void onReset();

    void onResetIndex(int index);

    /** How many songs of a list just loaded can't be played. */
    default void onUnplayableCount(int count) {
    }
}
