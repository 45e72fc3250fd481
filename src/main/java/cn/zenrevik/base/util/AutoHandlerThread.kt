/*
 * Runs submitted Runnables one at a time on a background HandlerThread. The thread is created on
 * the first addTask and, when autoQuit is set, quit once its pending list drains, so a later
 * addTask starts a fresh thread. Each task is kept as a Message in handlerMessages. Before the
 * looper exists that list is only a backlog, which onLooperPrepared replays into
 * LooperTaskHandler; after that, addTask sends directly. Start, replay, send and quit all happen
 * under the handlerMessages lock, so a task is replayed or sent by addTask, never both.
 */
package cn.zenrevik.base.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import cn.zenrevik.base.log.KwLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * autoQuit decides whether the thread is torn down after its last pending task finishes or kept
 * alive.
 */
internal class AutoHandlerThread(private val autoQuit: Boolean) {
    companion object {
        private const val TAG = "AutoHandlerThread"
        private const val MSG_RUN_QUIT = 0
        private const val MSG_RUN_TASK = 1
        /**
         * Shared by all instances so each created thread gets a distinct number in its name.
         */
        private val threadCounter = AtomicInteger(0)
    }

    private var isStarted = false
    var tag = ""
    /**
     * Set on the looper thread once the handler exists; while false, addTask only queues into
     * handlerMessages.
     */
    private var isPrepared = false

    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Tasks added but not yet finished; also the lock object for all start, send and quit steps.
     */
    private val handlerMessages = ArrayList<Message>()

    @Volatile
    private var isDied = false

    /**
     * 软 die
     */
    @Volatile
    private var isSoftDied = false


    private fun createHandlerThread() {
        // tag is read at creation, so changing it later does not rename a running thread.
        val handlerThreadName = "AutoHandlerThread#" + threadCounter.incrementAndGet() + "-" + tag
        handlerThread = object : HandlerThread(handlerThreadName) {
            override fun onLooperPrepared() {
                synchronized(handlerMessages) {
                    KwLog.logDebug(TAG, tag + " onLooperPrepared")
                    // The backlog can be empty if quitIfNeeded cleared it before the looper came
                    // up; with autoQuit the new thread then quits at once.
                    if (autoQuit && handlerMessages.isEmpty()) {
                        KwLog.logDebug(TAG, tag + " onLooperPrepared-(isAutoQuit) and handlerMessages empty quite return")
                        quitIfNeeded()
                        return
                    }
                    val looper = looper
                    if (looper != null) {
                        KwLog.logDebug(TAG, tag + " onLooperPrepared-true")
                        // Setting the flag and replaying the backlog under one lock means a
                        // concurrent addTask either lands in this loop or sees isPrepared and
                        // sends its own message.
                        isPrepared = true
                        handler = LooperTaskHandler(looper, this@AutoHandlerThread)
                        KwLog.logDebug(
                            TAG,
                            tag + " onLooperPrepared-end handlerMessages size:" + handlerMessages.size
                        )
                        // Messages stay listed after sending and are removed as each task
                        // finishes; tasks A and B added before preparation are both replayed here,
                        // and the list empties only after B runs.
                        for (message in handlerMessages) {
                            handler?.sendMessage(message)
                        }
                    } else {
                        KwLog.logDebug(TAG, tag + " onLooperPrepared-but looper null")
                        quitIfNeeded()
                    }
                }
            }
        }
    }

    private fun createTaskMessage(runnable: Runnable): Message {
        val message = Message.obtain()
        message.what = MSG_RUN_TASK
        message.obj = runnable
        return message
    }

    private fun quitIfNeeded() {
        synchronized(handlerMessages) {
            KwLog.logDebug(
                TAG,
                tag + " quitIfNeeded-isStarted:" + isStarted + " isPrepared:" + isPrepared + " handlerMessagesSize:" + handlerMessages.size
            )
            // Clearing discards tasks not yet run, and the removeMessages calls below also pull
            // them from the queue.
            handlerMessages.clear()
            if (!isStarted) {
                return
            }
            KwLog.logDebug(TAG, "$tag quitIfNeeded-[do quite]")
            isStarted = false
            isPrepared = false
            handler?.removeMessages(MSG_RUN_TASK)
            handler?.removeMessages(MSG_RUN_QUIT)

            // quitSafely lets messages already due finish; the reset flags make the next addTask
            // spawn a new thread.
            handlerThread?.quitSafely()
            handler = null
        }
    }

    private fun startIfNeeded() {
        KwLog.logDebug(TAG, tag + " startIfNeeded-isStarted:" + isStarted + " isPrepared:" + isPrepared)
        if (!isStarted) {
            KwLog.logDebug(TAG, "$tag startIfNeeded-[do start]")
            isStarted = true
            createHandlerThread()
            handlerThread?.start()
        }
    }

    fun addTask(runnable: Runnable) {
        if (isDied) {
            KwLog.logDebug(TAG, "addTask-isDied-return")
            return
        }

        synchronized(handlerMessages) {
            KwLog.logDebug(TAG, "$tag addTask")
            // Starting inside the lock keeps isStarted consistent with a concurrent quit on the
            // looper thread.
            startIfNeeded()
            KwLog.logDebug(TAG, "$tag addTask-[isPrepared:$isPrepared]")
            val message = createTaskMessage(runnable)
            handlerMessages.add(message)
            if (isPrepared) {
                handler?.sendMessage(message)
            }
        }
    }

    private class LooperTaskHandler(looper: Looper, private val outer : AutoHandlerThread) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_RUN_QUIT -> {
                    KwLog.logDebug(TAG, outer.tag + " [run-quit]")
                    synchronized(outer.handlerMessages) {
                        outer.handlerMessages.remove(msg)
                        outer.quitIfNeeded()
                    }
                }
                MSG_RUN_TASK -> {
                    val runnable = msg.obj as? Runnable ?: return
                    KwLog.logDebug(TAG, outer.tag + " [task-run-start]")
                    // The task runs outside the lock, so addTask from other threads is not blocked
                    // while it executes.
                    runnable.run()
                    synchronized(outer.handlerMessages) {
                        KwLog.logDebug(
                            TAG,
                            outer.tag + " [task-run-end] AutoHandlerThread isDied:" + outer.isDied + " isSoftDied:" + outer.isSoftDied
                        )
                        if (!outer.isDied) {
                            AssertUtils.assertTrue(
                                outer.handlerMessages.contains(msg),
                                "AutoHandlerThread 逻辑异常，执行的任务不在 handlerMessages 中"
                            )
                        }
                        outer.handlerMessages.remove(msg)
                        // With list [A, B], the thread stays alive after A leaves [B], and quits
                        // after B empties the list.
                        if (!outer.isDied && outer.handlerMessages.isEmpty() && outer.autoQuit) {
                            KwLog.logDebug(TAG, outer.tag + " [run-task]-no task autoQuit")
                            outer.quitIfNeeded()
                        }
                    }
                }
            }
        }
    }
}
