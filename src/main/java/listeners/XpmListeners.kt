package listeners

import core.XpmEvent

/** Gets every event the monitors measure, first, on the monitor thread. */
interface XpmPrimaryListener {
    fun onXpmEvent(event: XpmEvent)
}

/** Gets every event the monitors measure, after the primary listeners, on the monitor thread. */
interface XpmSecondaryListener {
    fun onXpmEvent(event: XpmEvent)
}
