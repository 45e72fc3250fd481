package cn.zenrevik.kwmusiccar.util

import android.app.Activity

/**
 * Checks on an activity before a screen touches it.
 */
object ActivityUtils {
    /** True while the activity exists and is neither finishing nor destroyed. */
    fun isAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
