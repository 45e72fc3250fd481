/*
 * Holds back dialogs aimed at the main activity while that activity is not resumed, and shows them
 * when it resumes. showIfNeeded registers lifecycle callbacks on the application once; they track
 * whether MainActivity is resumed and either flush or drop the pending list. Callers ask canShow
 * before showing and report cancel and dismiss, so a closed dialog leaves the queue. All state is
 * static and guarded by the class lock, which the static synchronized methods and the callbacks'
 * synchronized blocks share.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * A dialog on the main page that is asked to show while the page is in the background waits, and
 * shows when the page comes back. A dialog of a finishing activity never shows.
 */
public final class FixMainActivityDialogShowHelper {
    private static final List<Dialog> pending = new ArrayList<>();
    private static boolean registered;
    /**
     * Starts false, so after registration every main-page dialog waits until a MainActivity resume
     * is seen.
     */
    private static boolean mainResumed;

    private FixMainActivityDialogShowHelper() {
    }

    /**
     * Only registers the callbacks; every call after the first returns at once.
     */
    public static synchronized void showIfNeeded(Application app) {
        if (registered) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof MainActivity) {
                    List<Dialog> dialogs;
                    synchronized (FixMainActivityDialogShowHelper.class) {
                        mainResumed = true;
                        // The queue is copied and cleared under the lock, then shown outside it,
                        // so the lock is not held while the dialogs show.
                        dialogs = new ArrayList<>(pending);
                        pending.clear();
                    }
                    for (Dialog dialog : dialogs) {
                        dialog.show();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity) {
                    synchronized (FixMainActivityDialogShowHelper.class) {
                        // Dialogs waiting on a destroyed main page are dropped rather than shown
                        // on a later instance.
                        pending.clear();
                    }
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof MainActivity) {
                    synchronized (FixMainActivityDialogShowHelper.class) {
                        mainResumed = false;
                    }
                }
            }

            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    public static synchronized boolean canShow(Context context, Dialog dialog) {
        // A finishing or destroyed activity refuses the dialog without queueing it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return false;
        }
        // Before registration, or for any context other than MainActivity, a live dialog may show
        // at once. A waiting dialog is queued only once.
        if (registered && context instanceof MainActivity && !mainResumed) {
            if (!pending.contains(dialog)) {
                pending.add(dialog);
            }
            return false;
        }
        return true;
    }

    public static synchronized void onCancel(Context context, Dialog dialog) {
        pending.remove(dialog);
    }

    public static synchronized void onDismiss(Context context, Dialog dialog) {
        pending.remove(dialog);
    }
}
