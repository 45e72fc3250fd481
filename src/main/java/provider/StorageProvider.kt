package provider

/**
 * Handed out by AppShell.getStorageProvider; this build adds nothing of its own here.
 */
object StorageProvider {
    @JvmStatic
    fun getInstance(): StorageProvider = this
}
