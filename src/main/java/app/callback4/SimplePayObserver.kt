package app.callback4

/**
 * A PayObserver that ignores both events; observers override what they handle.
 */
open class SimplePayObserver : PayObserver {
    override fun onCancel() {
    }

    override fun onStatus(type: String?) {
    }
}
