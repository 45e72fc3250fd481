package com;

import android.app.Activity;

import cn.zenrevik.base.log.KwLog;

/**
 * Logs the creation of the traced activities.
 */
public final class Tracker {
    private Tracker() {
    }

    public static void trace(Activity activity) {
        KwLog.logInfo("Tracker", "create " + activity.getClass().getName() + "@" + activity.hashCode());
    }
}
