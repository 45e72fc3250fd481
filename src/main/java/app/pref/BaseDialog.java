package app.pref;

import android.content.Context;

/**
 * Holds the application context that dialogs built outside an activity use.
 */
public final class BaseDialog {
    private static Context appContext;

    private BaseDialog() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
