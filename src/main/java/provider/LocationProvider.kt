package provider

/**
 * Handed out by AppShell.getLocationProvider; this build adds nothing of its own here.
 */
object LocationProvider {
    @JvmStatic
    fun getInstance(): LocationProvider = this
}
