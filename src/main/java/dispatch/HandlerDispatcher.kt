/*
 * Every dispatched block is posted to the handler, so it runs on that handler's looper thread.
 * Delays use postDelayed, and the posted runnable is removed when the continuation is cancelled.
 */
package dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Runs coroutines on a handler's thread. The immediate form runs a coroutine in place when it is
 * already on that thread.
 */
internal class HandlerDispatcher(
    private val handler: Handler,
    private val runsImmediately: Boolean = false
) : MainDispatcher() {

    /**
     * On the plain form, each read builds a new immediate dispatcher over the same handler.
     */
    override val immediate: MainCoroutineDispatcher
        get() = if (runsImmediately) this else HandlerDispatcher(handler, true)

    /**
     * The plain form always dispatches; the immediate form dispatches only when the current
     * thread's looper is not the handler's.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !runsImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val resume = Runnable { continuation.resume(Unit) }
        handler.postDelayed(resume, timeMillis)
        // Removing the runnable keeps a cancelled delay from staying queued in the handler until
        // its time is up.
        continuation.invokeOnCancellation { handler.removeCallbacks(resume) }
    }
}
