/*
 * Helpers for checking whether code is on the main thread and for running a lambda there.
 */
package cn.zenrevik.base.util

import android.os.Looper
import event.EventBus

object ThreadUtils {
    @JvmStatic
    fun logLazily(lazyMsg: () -> Any?) {
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    @JvmStatic
    fun runOnMainThread(task: () -> Unit) {
        // On the main thread the task runs synchronously before returning; otherwise it is posted
        // through EventBus and runs later.
        if (isMainThread()) {
            task()
            return
        }
        EventBus.getInstance().postToMain(object : EventBus.Task() {
            override fun call() {
                task()
            }
        })
    }
}
