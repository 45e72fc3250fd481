/*
 * A singleton routes monitoring events, and its init builds the dispatcher and dispatch queue on a
 * dedicated HandlerThread. Primary and secondary listeners, selected by type 1 and 2, are
 * registered on the dispatch queue. setSwitch stores the switch bits in the EventSink, then
 * rebuilds one monitor per enabled, switched-on type, plus ExtParamsMonitors for extension types.
 * setSwitch must run before report or notifyMonitor can reach any monitor. sendEvent logs each
 * event and forwards it to the single XpmListener on the thread pool.
 */
package app.xpm

import android.os.HandlerThread
import android.util.SparseArray
import listeners.XpmPrimaryListener
import listeners.XpmSecondaryListener
import switches.EventSink
import dispatch.XpmDispatchQueue
import api.XpmListener
import api.XpmMonitor
import api.XpmSink
import monitor.ExtParamsMonitor
import monitor.SwitchEightMonitor
import monitor.SwitchFourMonitor
import monitor.SwitchOneMonitor
import monitor.SwitchSixteenMonitor
import monitor.SwitchTwoMonitor
import core.SwitchConfig
import core.XpmDispatcher
import core.XpmEvent
import core.XpmLog
import core.XpmThreads

object XpmManager : XpmSink {

    /** The same object, as the Java callers reach it. */
    @JvmField val instance: XpmManager = this

    /**
     * Keyed by a single switch bit; setSwitch refills it from scratch on each call.
     */
    private val monitors = SparseArray<XpmMonitor>()
    private val eventSink = EventSink()
    /**
     * Extension type to the value handed to its ExtParamsMonitor.
     */
    private val extParams = SparseArray<Long>()
    private val dispatcher: XpmDispatcher
    private val dispatchQueue: XpmDispatchQueue
    private var listener: XpmListener? = null

    /**
     * The thread is started here and never quit; its looper runs every dispatcher callback.
     */
    init {
        val thread = HandlerThread("XpmManager").apply {
            start()
        }
        dispatcher = XpmDispatcher(thread.looper, eventSink)
        dispatchQueue = XpmDispatchQueue(dispatcher)
    }

    fun setListener(listener: XpmListener) {
        this.listener = listener
    }

    /**
     * Other type values are ignored; a listener of the wrong class for its type throws
     * ClassCastException.
     */
    override fun addListener(type: Int, listener: Any) {
        when (type) {
            1 -> dispatchQueue.addPrimaryListener(listener as XpmPrimaryListener)
            2 -> dispatchQueue.addSecondaryListener(listener as XpmSecondaryListener)
        }
    }

    override fun sendEvent(params: XpmEvent) {
        // The listener is read when the task runs, not when it is posted, so an event sent before
        // setListener is dropped.
        XpmThreads.instance.postOnThreadPool(object : Runnable {
            override fun run() {
                XpmLog.instance.logDebug("XpmManager", "$params")
                listener?.onEvent(params)
            }
        })
    }

    override fun removeListener(type: Int, listener: Any) {
        when (type) {
            1 -> dispatchQueue.removePrimaryListener(listener as XpmPrimaryListener)
            2 -> dispatchQueue.removeSecondaryListener(listener as XpmSecondaryListener)
        }
    }

    /**
     * updateSwitch must come first because isSwitchOn reads it; clearing then rebuilding drops
     * monitors for types now switched off.
     */
    fun setSwitch(switch: Int) {
        eventSink.updateSwitch(switch)

        monitors.clear()
        SwitchConfig.instance.enabledTypes().forEach {
            if (eventSink.isSwitchOn(it)) {
                // An enabled built-in type with no case here throws, so a new type needs a
                // matching monitor added.
                val monitor = when (it) {
                    1 -> SwitchOneMonitor(this, dispatcher)
                    2 -> SwitchTwoMonitor(this, dispatcher)
                    4 -> SwitchFourMonitor(this, dispatcher)
                    8 -> SwitchEightMonitor(this, dispatcher)
                    16 -> SwitchSixteenMonitor(this, dispatcher)
                    else -> throw RuntimeException("[setSwitch] need add corresponding monitor")
                }
                monitors.put(it, monitor)
            }
        }

        // 扩展类型必须是大于 64 的 2 的幂，且不能与内置类型重复
        for (i in 0 until extParams.size()) {
            val key = extParams.keyAt(i)
            // key and (key - 1) is zero only for powers of two: 128 gives 128 and 127 = 0 and
            // passes, while 96 gives 96 and 95 = 64 and throws. An illegal key throws even when
            // its switch is off.
            if (SwitchConfig.instance.enabledTypes().contains(key).not() && (key and (key - 1)) == 0 && key > 64) {
                if (eventSink.isSwitchOn(key)) {
                    val value = extParams.valueAt(i)
                    monitors.put(key, ExtParamsMonitor(key, value, this, dispatcher))
                }

            } else {
                throw RuntimeException("[setSwitch] type is illegal $key")
            }

        }

    }

    fun report(switch: Int, longKind: String, scrollState: Int) {
        notifyMonitor(switch, longKind, scrollState)
    }

    /** A list's scroll state changed (the list pages' name for report). */
    fun onRecyclerViewScrolled(switch: Int, location: String, scrollState: Int) = report(switch, location, scrollState)

    /**
     * tagHash is stored only when non-null, and scrollState defaults to 0.
     */
    fun notifyMonitor(switch: Int, location: String, scrollState: Int = 0, tagHash: Map<String, String>? = null) {
        val params = HashMap<String, Any>()
        tagHash?.let {
            params["PARAM_EXTRA"] = tagHash
        }
        params["PARAM_LOCATION"] = location
        params["PARAM_SCROLL_STATE"] = scrollState
        // switch must be one exact monitor key such as 4, not a combined mask; a missing monitor
        // makes the call do nothing.
        monitors[switch]?.handle(params)
    }
}
