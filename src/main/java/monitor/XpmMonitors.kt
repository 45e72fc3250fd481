package monitor

import android.os.SystemClock
import android.view.Choreographer
import api.XpmMonitor
import api.XpmSink
import core.XpmDispatcher
import core.XpmEvent

/** A monitor that hands each report of its type, as an event, to the dispatcher's listeners. */
open class TypeMonitor(
    protected val type: Int,
    protected val sink: XpmSink,
    protected val dispatcher: XpmDispatcher
) : XpmMonitor {
    override fun handle(params: Map<String, Any>) {
        dispatcher.dispatch(XpmEvent(type, params["PARAM_LOCATION"]?.toString() ?: "", params))
    }
}

class SwitchOneMonitor(sink: XpmSink, dispatcher: XpmDispatcher) : TypeMonitor(1, sink, dispatcher)

/**
 * Type 2, list scrolling: from the first report of a moving list (scroll state not 0) to the
 * report of its rest (state 0), counts the frames drawn and the longest gap between two; a scroll
 * whose longest frame gap reaches STALL_MS is sent to the sink's listener as a stall.
 */
class SwitchTwoMonitor(sink: XpmSink, dispatcher: XpmDispatcher) : TypeMonitor(2, sink, dispatcher),
    Choreographer.FrameCallback {
    private var location: String? = null
    private var start = 0L
    private var lastFrameNanos = 0L
    private var frames = 0
    private var maxGapMs = 0L

    override fun handle(params: Map<String, Any>) {
        val state = params["PARAM_SCROLL_STATE"] as? Int ?: 0
        val where = params["PARAM_LOCATION"]?.toString() ?: ""
        if (state != 0) {
            if (location == null) {
                location = where
                start = SystemClock.uptimeMillis()
                lastFrameNanos = 0L
                frames = 0
                maxGapMs = 0L
                Choreographer.getInstance().postFrameCallback(this)
            }
            return
        }
        if (location == null) {
            return
        }
        Choreographer.getInstance().removeFrameCallback(this)
        val values = HashMap(params)
        values["DURATION_MS"] = SystemClock.uptimeMillis() - start
        values["FRAMES"] = frames
        values["MAX_FRAME_GAP_MS"] = maxGapMs
        val event = XpmEvent(type, location!!, values)
        location = null
        dispatcher.dispatch(event)
        if (maxGapMs >= STALL_MS) {
            sink.sendEvent(event)
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (lastFrameNanos != 0L) {
            maxGapMs = maxOf(maxGapMs, (frameTimeNanos - lastFrameNanos) / 1_000_000)
        }
        lastFrameNanos = frameTimeNanos
        frames++
        if (location != null) {
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    companion object {
        const val STALL_MS = 700L
    }
}

class SwitchFourMonitor(sink: XpmSink, dispatcher: XpmDispatcher) : TypeMonitor(4, sink, dispatcher)

class SwitchEightMonitor(sink: XpmSink, dispatcher: XpmDispatcher) : TypeMonitor(8, sink, dispatcher)

class SwitchSixteenMonitor(sink: XpmSink, dispatcher: XpmDispatcher) : TypeMonitor(16, sink, dispatcher)

/** An extension type (a power of two above 64) with its value, added to each of its events. */
class ExtParamsMonitor(type: Int, private val value: Long, sink: XpmSink, dispatcher: XpmDispatcher) :
    TypeMonitor(type, sink, dispatcher) {
    override fun handle(params: Map<String, Any>) {
        super.handle(params + ("PARAM_EXT_VALUE" to value))
    }
}
