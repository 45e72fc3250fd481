package cn.zenrevik.base.util

import android.os.Looper
import executor.TaskExecutor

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
        // On the main thread the task runs synchronously. Otherwise it is posted and runs later,
        // after this call returns.
        if (isMainThread()) {
            task()
            return
        }
        TaskExecutor.getInstance().postToMain(object : TaskExecutor.Task() {
            override fun call() {
                task()
            }
        })
    }
}
