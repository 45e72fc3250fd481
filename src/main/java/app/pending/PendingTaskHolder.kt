/*
 * Holds at most one deferred task that rewrites an ApkInfo's apkUrl from https to http. setPending
 * replaces any earlier task, and runPending runs it once, clears its target and empties the slot.
 */
package app.pending

import android.text.TextUtils

object PendingTaskHolder {

    private var pending: HttpsDowngradeTask? = null

    /**
     * Returns `true` if a task is waiting to be run.
     */
    fun hasPending(): Boolean = pending != null

    fun runPending() {
        pending?.let {
            it.run()
            it.clear()
        }
        pending = null
    }

    fun setPending(task: HttpsDowngradeTask) {
        pending = task
    }

    /**
     * Base class from Runnable for https to http downgrading.
     */
    abstract class HttpsDowngradeTask(target: ApkInfo?) : Runnable {

        private var target: ApkInfo? = target

        abstract fun onDowngraded(apkInfo: ApkInfo)

        fun clear() {
            target = null
        }

        override fun run() {
            // A cleared task, or one with an empty url, does nothing.
            val update = target ?: return
            val apkUrl = update.apkUrl
            if (TextUtils.isEmpty(apkUrl)) return
            // Only urls starting with https are rewritten, and only the first occurrence changes,
            // so onDowngraded fires only after a real rewrite.
            if (apkUrl!!.startsWith("https")) {
                update.apkUrl = apkUrl.replaceFirst("https", "http")
                onDowngraded(update)
            }
        }
    }
}
