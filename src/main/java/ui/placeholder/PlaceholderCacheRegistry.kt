/*
 * Static access to a four-entry cache that builds placeholders from key strings.
 */
package ui.placeholder

object PlaceholderCacheRegistry {

    private val cache = PlaceholderLruCache(4)

    @JvmStatic
    fun getPlaceholder(key: String): PlaceholderDrawable? = cache[key]

}
