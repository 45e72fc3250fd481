package provider

/**
 * Whether this build offers search.
 */
object SearchProvider {
    @JvmStatic
    fun getInstance(): SearchProvider = this

    fun isEnabled(): Boolean = true
}
