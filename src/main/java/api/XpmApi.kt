package api

import core.XpmEvent

/** Receives the performance monitor's reports (see XpmManager.setListener). */
interface XpmListener {
    fun onEvent(event: XpmEvent)
}

/** Watches one kind of measure; XpmManager hands it each report of its type. */
interface XpmMonitor {
    fun handle(params: Map<String, Any>)
}

/** Where the monitors send what they found, and where listeners of the raw events are added. */
interface XpmSink {
    fun addListener(type: Int, listener: Any)

    fun sendEvent(params: XpmEvent)

    fun removeListener(type: Int, listener: Any)
}
