/*
 * Shows toasts through two replaceable static hooks: a filter that decides whether a toast may
 * appear and a creator that builds it. By default these delegate to ToastShowChecker and
 * ToastViewFactory. postToast, postToastForced and show post an EventBus task that later calls
 * showToastNow. showToastNow checks the filter, builds the toast with the application context and
 * displays it. showMessage builds the toast at once with the caller's context and skips the
 * filter. On API 25 and above, each toast passes through ToastHook before show, and exceptions
 * thrown by show are swallowed.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.KwApp;

import event.EventBus;

public class ToastUtils {

    /**
     * Public and reassignable. Setting it to null lets every toast through showToastNow.
     */
    public static ToastFilter toastFilter;

    /**
     * When null, showToastNow shows nothing and showMessage falls back to postToastForced.
     */
    public static ToastCreator toastCreator;

    static {
        toastFilter = new ToastFilter() {
            @Override
            public boolean allow(boolean forceToShow) {
                return ToastShowChecker.shouldShowToast(this, forceToShow);
            }
        };
        toastCreator = new ToastCreator() {
            @Override
            public @Nullable Toast createToast(@NonNull Context context, @Nullable String str) {
                return ToastViewFactory.buildToast(this, context, str);
            }
        };
    }

    /**
     * forceToShow lets the toast pass when the main activity is not showing, but the preference
     * check still applies.
     */
    public static void postToast(final String str, final boolean forceToShow) {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                showToastNow(str, forceToShow);
            }
        });
    }

    public static void showToast(Toast toast) {
        if (Build.VERSION.SDK_INT >= 25) {
            ToastHook.hookToast(toast);
        }
        try {
            toast.show();
        } catch (Exception unused) {
        }
    }

    public static void showMessage(final Context context, final String str) {
        // With no context or no creator, the toast is reposted as forced, so the filter passes it
        // whenever the preference is on.
        if (context == null || toastCreator == null) {
            postToastForced(str);
            return;
        }
        Toast createToast = toastCreator.createToast(context, str);
        if (createToast != null) {
            showToast(createToast);
        }
    }

    public static void postToastForced(final String str) {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                showToastNow(str, true);
            }
        });
    }

    public static void showToastNow(String str, boolean forceToShow) {
        // Both hooks are read once into locals, so a reassignment to null between the check and
        // the use cannot reach the call.
        ToastFilter filter = toastFilter;
        if (filter == null || filter.allow(forceToShow)) {
            ToastCreator creator = toastCreator;
            if (creator != null) {
                Toast createToast = creator.createToast(KwApp.getInstance(), str);
                if (createToast != null) {
                    showToast(createToast);
                }
            }
        }
    }

    public interface ToastCreator {
        @Nullable
        Toast createToast(@NonNull Context context, @Nullable String str);
    }

    public interface ToastFilter {
        boolean allow(boolean forceToShow);
    }


    public static void show(String str) {
        postToast(str, false);
    }
}
