/*
 * Uses reflection to replace a Toast's internal handler with SafeToastHandler, which runs the
 * original handler's work and discards any exception it throws. The private fields are looked up
 * once in the static block. If that lookup fails, the fields stay null and the catch in hookToast
 * leaves the toast unchanged.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHook {

    private static Field toastTNField;
    private static Field toastTNHandlerField;

    // Wraps the toast's internal handler so exceptions thrown while it is shown are swallowed
    public static void hookToast(Toast toast) {
        try {
            Object tn = toastTNField.get(toast);
            Handler toastHander = (Handler) toastTNHandlerField.get(tn);
            toastTNHandlerField.set(tn, new SafeToastHandler(toastHander));
        } catch (Exception e) {
        }
    }

    static {
        try {
            toastTNField = Toast.class.getDeclaredField("mTN");
            toastTNField.setAccessible(true);
            // The handler field is looked up on the runtime type of mTN, so the internal class
            // never has to be named.
            toastTNHandlerField = toastTNField.getType().getDeclaredField("mHandler");
            toastTNHandlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    private static class SafeToastHandler extends Handler {
        private Handler originalHandler;

        public SafeToastHandler(Handler originalHandler) {
            this.originalHandler = originalHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Delegates to the original handler so the toast keeps its own message handling;
                // dispatchMessage above routes to this method.
                originalHandler.handleMessage(msg);
            } catch (Exception e) {
            }
        }
    }
}
