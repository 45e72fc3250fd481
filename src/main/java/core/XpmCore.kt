package core

import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.thread.KwThreadPool
import listeners.XpmPrimaryListener
import listeners.XpmSecondaryListener
import switches.EventSink

/** One measure of a monitor: its type, where it was taken, and its values. */
data class XpmEvent(val type: Int, val location: String, val values: Map<String, Any>)

/** The built-in monitor types. */
class SwitchConfig private constructor() {
    fun enabledTypes(): List<Int> = listOf(1, 2, 4, 8, 16)

    companion object {
        @JvmStatic
        val instance = SwitchConfig()
    }
}

class XpmLog private constructor() {
    fun logDebug(tag: String, msg: String) = KwLog.logDebug(tag, msg)

    companion object {
        @JvmStatic
        val instance = XpmLog()
    }
}

class XpmThreads private constructor() {
    fun postOnThreadPool(task: Runnable) = KwThreadPool.runAsync(task)

    companion object {
        @JvmStatic
        val instance = XpmThreads()
    }
}

/**
 * Runs the monitors' work on the monitor thread, and hands each measured event to the primary,
 * then the secondary listeners, while the event's type is switched on.
 */
class XpmDispatcher(looper: Looper, private val eventSink: EventSink) : Handler(looper) {
    internal val primary = mutableListOf<XpmPrimaryListener>()
    internal val secondary = mutableListOf<XpmSecondaryListener>()

    fun dispatch(event: XpmEvent) {
        post {
            if (eventSink.isSwitchOn(event.type)) {
                primary.toList().forEach { it.onXpmEvent(event) }
                secondary.toList().forEach { it.onXpmEvent(event) }
            }
        }
    }
}
