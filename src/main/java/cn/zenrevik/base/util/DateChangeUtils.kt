/*
 * Keeps a list of date-change callbacks and, once the first is added, registers a single receiver
 * on the application context for time-set and date-change broadcasts. That receiver calls each
 * callback in the list when either broadcast arrives. Adding goes through
 * ThreadUtils.runOnMainThread, so the list and the receiver field are changed there.
 */
package cn.zenrevik.base.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import cn.zenrevik.application.App

object DateChangeUtils {

    /**
     * addCallback rejects duplicates, and the receiver walks this list from its last entry to its
     * first.
     */
    private val callbacks = ArrayList<DateChangeCallback>()
    private var dateReceiver: BroadcastReceiver? = null

    interface DateChangeCallback {
        fun onDateChanged()
    }

    fun addCallback(callback: DateChangeCallback) {
        ThreadUtils.runOnMainThread {
            if (callbacks.contains(callback)) {
                return@runOnMainThread
            }
            callbacks.add(callback)
            registerReceiverIfNeeded()
        }
    }

    private fun registerReceiverIfNeeded() {
        ThreadUtils.logLazily { "DateChangeUtils#registerReceiverIfNeeded must call in mainThread" }
        // The null check keeps later adds from registering a second receiver, so those adds only
        // grow the list.
        if (callbacks.size > 0 && dateReceiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    for (i in callbacks.size - 1 downTo 0) {
                        callbacks[i].onDateChanged()
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_TIME_CHANGED)
            filter.addAction(Intent.ACTION_DATE_CHANGED)
            App.getApplication().registerReceiver(receiver, filter)
            dateReceiver = receiver
        }
    }
}
