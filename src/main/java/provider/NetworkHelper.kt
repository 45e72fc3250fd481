package provider

/**
 * Handed out by AppShell.getNetworkHelper; this build adds nothing of its own here.
 */
object NetworkHelper {
    @JvmStatic
    fun getInstance(): NetworkHelper = this
}
