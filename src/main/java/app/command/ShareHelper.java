package app.command;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.function.Function;

/**
 * Touch and share hooks of the shell.
 */
public interface ShareHelper {
    /** Passes the event on to the activity unchanged. */
    default boolean dispatchTouch(Activity activity, MotionEvent event, Function<MotionEvent, Boolean> superDispatch) {
        return superDispatch.apply(event);
    }

    static ShareHelper getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final ShareHelper INSTANCE = new ShareHelper() {
        };
    }
}
