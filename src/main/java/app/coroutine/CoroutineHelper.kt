/*
 * Starts coroutines on the calling thread without going through a dispatcher. startCoroutine wraps
 * the completion with the debug probe and installs the context's thread-local elements around the
 * first run of the body. It then resumes the completion itself when the body returns a value or
 * throws, rather than suspending. startUndispatchedProducer instead uses the ScopeCoroutine as the
 * continuation and, when the block does not suspend, tries to complete that scope at once. It
 * returns the value, returns COROUTINE_SUSPENDED while children still run, or rethrows the
 * failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// 在当前线程直接启动协程，不经过调度器
fun <R, T> (suspend R.() -> T).startCoroutine(
        receiver: R,
        completion: Continuation<T>
) {
    val instance = probeCoroutineCreated(completion)
    val value = try {
        val context = instance.context
        // The thread context is installed only for the first, synchronous segment of the body, and
        // the finally restores it even when the start throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(instance)
            startCoroutineUninterceptedOrReturn(receiver, instance)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (exception: Throwable) {
        // A throw from the first segment goes to the completion as a failure, and the return keeps
        // it from being resumed a second time below.
        instance.resumeWith(Result.failure(exception))
        return
    }
    // A non-suspended result means the body will never resume the completion, so it is resumed
    // here with the value.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        instance.resumeWith(Result.success(value as T))
    }
}

// 在当前线程执行 block 并尝试完成 coroutine；需要等待时返回 COROUTINE_SUSPENDED
internal fun <T, R> startUndispatchedProducer(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val res = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        // Wrapping the exception lets makeCompletingOnce record it as the scope's failed final
        // state.
        CompletedExceptionally(e)
    }
    return if (res === COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        when (val state = coroutine.makeCompletingOnce(res)) {
            // The scope completes later, when its children finish, so the caller has to suspend.
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> {
                val throwable = state.cause
                val cont = coroutine.uCont as? CoroutineStackFrame
                // The stack trace is rebuilt only when recovery is enabled and the scope's
                // continuation exposes stack frames.
                throw if (RECOVER_STACK_TRACES && cont != null) recoverFromStackFrame(throwable, cont) else throwable
            }
            else -> state.unboxState()
        }
    }
}
