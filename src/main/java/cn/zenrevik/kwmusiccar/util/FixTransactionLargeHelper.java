/*
 * Measures an activity's saved state by writing it into a Parcel. When the state exceeds a byte
 * limit, only the support-library fragment entry is removed, so the rest of the state survives.
 * register hooks the check into every save across the app and takes effect once however often it
 * is called. onPreCreated and onPostSaveInstanceState run the same check for callers that invoke
 * them directly. setCheckCount stores a memory trim level that halves the limit.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import cn.zenrevik.base.log.KwLog;

/**
 * Keeps saved activity state below the binder limit: fragment state that makes the bundle too large
 * is dropped when it is saved and when it is restored. Under memory pressure the limit is halved.
 */
public final class FixTransactionLargeHelper {
    public static final FixTransactionLargeHelper INSTANCE = new FixTransactionLargeHelper();

    private static final String KEY_FRAGMENTS = "android:support:fragments";
    /**
     * 512,000 bytes; halved to 256,000 once trimLevel is at least TRIM_MEMORY_RUNNING_LOW.
     */
    private static final int MAX_BYTES = 500 * 1024;

    private boolean registered;
    private int trimLevel;

    private FixTransactionLargeHelper() {
    }

    /** Every activity of the app gets the check when it saves its state. */
    public synchronized void register(Application app) {
        if (registered) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { trim(activity, outState); }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public void setCheckCount(int trimLevel) {
        this.trimLevel = trimLevel;
    }

    public void onPreCreated(Activity activity, Bundle savedInstanceState) {
        trim(activity, savedInstanceState);
    }

    public void onPostSaveInstanceState(Activity activity, Bundle outState) {
        trim(activity, outState);
    }

    private void trim(Activity activity, Bundle state) {
        // States without fragment data are left alone, so nothing is parcelled for them.
        if (state == null || !state.containsKey(KEY_FRAGMENTS)) {
            return;
        }
        // E.g. a 300,000-byte state passes at trim level 0 but loses its fragments at RUNNING_LOW
        // or any higher level.
        int limit = trimLevel >= Application.TRIM_MEMORY_RUNNING_LOW ? MAX_BYTES / 2 : MAX_BYTES;
        int size = sizeOf(state);
        if (size > limit) {
            KwLog.logWarn("FixTransactionLarge", activity.getClass().getSimpleName() + " state " + size + " bytes, fragments dropped");
            state.remove(KEY_FRAGMENTS);
        }
    }

    private static int sizeOf(Bundle bundle) {
        // The parcel is recycled in finally, so it returns to the pool even if writing throws;
        // dataSize counts every byte written, nested values included.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
