/*
 * Holds one Runnable and one Callback for play, pause, stop and dismiss events. Each is set and
 * read through plain accessors with no checks, so either may be null until it is set.
 */
package cn.zenrevik.mod.playcontrol;

@SuppressWarnings("all")
public final class ControlCallbackHolder {

    private Runnable runnable;
    private Callback callback;

    public final Callback getCallback() {
        return callback;
    }

    public final Runnable getRunnable() {
        return runnable;
    }

    public final void setCallback(Callback runnable) {
        this.callback = runnable;
    }

    public final void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public interface Callback {
        void onPlay();

        void onPause();

        void onStop();

        void onDismiss();
    }

}
