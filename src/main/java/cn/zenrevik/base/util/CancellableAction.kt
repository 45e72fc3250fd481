/*
 * Runs a suspend action in a shared main-thread scope and reports through the Callbacks holder
 * that doAction returns. The job field tracks the latest launch, so cancel and isActive act on it.
 * onFailure fires after success with false, or on cancellation with true.
 */
package cn.zenrevik.base.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class CancellableAction<T> {
    companion object {
        /**
         * SupervisorJob keeps one failed action from cancelling the others in this shared scope.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }

    private var job: Job? = null
    private var result: Any? = null

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun doAction(action: suspend () -> T?): Callbacks<T?> {
        val cbs = CancellableAction.Callbacks<T?>()
        job = scope.launch {
            var result: T? = null
            try {
                result = action.invoke()
                cbs.onSuccess?.invoke(result)
                val extra = this@CancellableAction.result
                if(extra!=null) {
                    cbs.onResult?.invoke(result,extra)
                }
                cbs.onFailure?.invoke(result,false)
            } catch (e: CancellationException) {
                val failure = cbs.onFailure
                cbs.onFailure = null
                failure?.invoke(result,true)
            } finally {
                // Clears job only while it still refers to this coroutine, so a newer doAction's
                // job is not dropped.
                if (job === coroutineContext[Job]) {
                    job = null
                }
            }
        }
        return cbs
    }
    class Callbacks<T> {
        var onSuccess: ((T?) -> Unit)? = null
        var onResult: ((T?, Any) -> Unit)? = null
        var onFailure: ((T?, Boolean) -> Unit)? = null// isCancel
    }

    fun isActive() = job?.isActive == true
}
