package app.playback;

/**
 * Receiver of the errors that a content manager (BasePlayCtrl) reports before its player takes
 * over, e.g. a missing file or no storage.
 */
public abstract class BaseDialog {
    public abstract void onError(int code);
}
