package h6;

/**
 * Told when the playing state changes, so that a card showing what plays can redraw.
 */
public interface PlayStateCallback {
    void onPlayStateChanged();
}
