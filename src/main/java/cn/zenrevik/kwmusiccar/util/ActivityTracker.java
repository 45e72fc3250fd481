/*
 * Records each activity the app creates as a weak reference, in creation order, and counts how
 * many are started, all through lifecycle callbacks. Callers reach one shared instance through
 * getInstance or getCurrent. register must run on the Application first; until then the list stays
 * empty and every query gives null, zero or false. The top activity is found from the newest end
 * of the list, and onActivityDestroyed prunes the list.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in the order they were opened, and how many are started
 * (shown), once the application has registered it (at start).
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    /**
     * Weak references, so the list never keeps a destroyed activity in memory; readers skip
     * entries whose referent was collected, and the next destroy removes them.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Started minus stopped callbacks; above zero while some activity is visible.
     */
    private int started;

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static ActivityTracker getCurrent() {
        return getInstance();
    }

    /** The activity opened last that is still open, or null. */
    public Activity getTopActivity() {
        // Newest first, skipping cleared references and activities already finishing, so while the
        // top activity finishes, the one beneath it is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public Activity getCurrentActivity() { return getTopActivity(); }
    public Activity currentActivity() { return getTopActivity(); }
    public Activity getActivity() { return getTopActivity(); }

    /** The top activity as a context, or null. */
    public android.content.Context getTopContext() {
        return getTopActivity();
    }

    public int getActivityCount() {
        int n = 0;
        // Counts live references, finishing activities included, unlike getTopActivity.
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() != null) {
                n++;
            }
        }
        return n;
    }

    public boolean hasActivity() {
        return getActivityCount() > 0;
    }

    /** Some activity of the app is started (visible). */
    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a matching start, such as for an activity started
        // before register, cannot make the count negative.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Walks backwards so that removing index i leaves the indices still to visit unchanged; it
        // also drops any reference already cleared.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }
}
