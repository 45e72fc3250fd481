package app.callback4

/**
 * Hears the outcome of a purchase page: cancelled, or a status ("pay" once paid).
 */
interface PayObserver {
    fun onCancel()

    fun onStatus(type: String?)
}
