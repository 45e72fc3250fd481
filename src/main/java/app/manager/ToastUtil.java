/*
 * Shows short or long toasts with a stored context, falling back to the application object. When
 * called off the main thread, it posts the toast to the main handler.
 */
package app.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.zenrevik.application.App;

import event.EventBus;

/**
 * Shows toast messages, posting to the main thread when called from another thread.
 */
@Deprecated
public class ToastUtil {
    
    private static Context appContext;
    
    /**
     * Sets the context used for toasts.
     */
    public static void setContext(Context context) {
        // Replaces the stored context; passing null makes the next toast fall back to
        // App.getApplication().
        appContext = context;
    }
    
    /**
     * Displays a short toast message.
     */
    public static void showToast(String msg) {
        Handler handler = App.getMainHandler();
        // If neither a stored context nor the application is available, the message is dropped
        // silently.
        if (appContext == null) {
            appContext = App.getApplication();
        }
        if (appContext == null) {
            return;
        }
        // Posts only when a main handler exists and the caller is on another thread. With no
        // handler, the toast is shown directly on the calling thread.
        if (handler != null && Thread.currentThread().getId() != App.getMainThreadID()) {
            handler.post(new EventBus.TaskCallback() {
                // appContext is a static field, so the posted task reads it when the task runs,
                // not when it was posted.
                public void call() {
                    Toast.makeText(
                            appContext,
                            msg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(
                    appContext,
                    msg,  Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Displays a long toast message.
     */
    public static void showLongToast(String msg) {
        Handler handler = App.getMainHandler();
        if (appContext == null) {
            appContext = App.getApplication();
        }
        if (appContext == null) {
            return;
        }
        if (handler != null && Thread.currentThread().getId() != App.getMainThreadID()) {
            handler.post(new EventBus.TaskCallback() {
                public void call() {
                    Toast.makeText(
                            appContext,
                            msg, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(
                    appContext,
                    msg,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as showToast, with the short duration.
     */
    public static void show(String msg) {
        showToast(msg);
    }
}
