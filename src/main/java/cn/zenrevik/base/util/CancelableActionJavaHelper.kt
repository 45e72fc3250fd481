/*
 * Wraps a blocking Callable in a CancellableAction so callers get a handle with cancel and setOpt.
 * setOpt stores the callback and starts the call on the IO dispatcher from the shared main scope,
 * unless a run is already active. The callback then receives the result, or null after an
 * exception, along with a cancel flag.
 */
package cn.zenrevik.base.util

import cn.zenrevik.base.log.KwLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

class CancelableActionJavaHelper<T> {

    companion object {
        const val TAG = "CancelableActionJavaHelper"
    }

    fun doAction(callable: Callable<T>): ResultAction<T?> {
        return object : ResultAction<T?>() {

            val kotlinAction = CancellableAction<T?>()
            private var optCallback: ((T?, Boolean) -> Boolean)? = null

            override fun cancel() {
                KwLog.logDebug(TAG, "doAction->cancel")
                kotlinAction.cancel()
            }

            override fun setOpt(callback: (T?, Boolean) -> Boolean) {
                KwLog.logDebug(TAG, "doAction->setOpt")
                optCallback = callback
                CancellableAction.scope.launch {
                    // A second setOpt during an active run only replaces optCallback. The running
                    // onFailure lambda reads that field, so the newer callback is the one invoked.
                    if (!kotlinAction.isActive()) {
                        KwLog.logDebug(TAG,"doAction->setOpt->do")
                        kotlinAction.doAction {
                            withContext(Dispatchers.IO) {
                                try {
                                    callable.call()
                                } catch (e: Exception) {
                                    KwLog.logDebug(TAG, "doAction->setOpt->error: $e")
                                    null
                                }
                            }
                        }.onFailure = { ret, isCancel ->
                            optCallback?.invoke(ret, isCancel)
                        }
                    }else{
                        KwLog.logDebug(TAG,"doAction->setOpt->isDoing-return")
                    }
                }
            }

        }
    }

    abstract class ResultAction<T> {

        abstract fun cancel()
        abstract fun setOpt(callback: (T?, Boolean) -> Boolean)
    }

}
