/*
 * Keeps a registry of live activities grouped by their exact runtime class, so callers can fetch
 * the earliest registered instance of a class or ask whether none remain. addActivity and
 * removeActivity are meant to pair with creation and destruction, and every method is synchronized
 * on the object, so the map and its lists are only touched under one lock.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import cn.zenrevik.base.log.KwLog

object ActivityInstance {

    private val activityMap = HashMap<Class<*>, ArrayList<Activity>>()

    @Synchronized
    fun <T : Activity> getFirstActivity(clazz: Class<T>): T? {
        // The lookup uses the exact class as key, so asking with a superclass finds nothing;
        // first() is the oldest instance still in the list.
        return if (activityMap[clazz].isNullOrEmpty()) null else activityMap[clazz]?.first() as T
    }

    @Synchronized
    fun <T : Activity> isAllDestroyed(clazz: Class<T>): Boolean {
        KwLog.logDebug("ActivityInstance", "onDestroy-isAllActivityInstanceDestroy")
        var list = activityMap[clazz]
        if (list != null) {
            KwLog.logDebug("ActivityInstance", "onDestroy-isAllActivityInstanceDestroy-size:${list.size}")
            return list.size == 0
        }
        return true
    }


    @Synchronized
    fun addActivity(activity: Activity) {
        var list = activityMap[activity::class.java]
        if (list == null) {
            list = ArrayList()
            activityMap[activity::class.java] = list
        }
        list.add(activity)
        KwLog.logDebug("ActivityInstance", "onCreate-activity:${activity.hashCode()} size:${list.size}")
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        var list = activityMap[activity::class.java]
        if (list == null) {
            list = ArrayList()
            activityMap[activity::class.java] = list
        }
        list.remove(activity)
        KwLog.logDebug("ActivityInstance", "onDestroy-activity:${activity.hashCode()} size:${list.size}")
    }


}
