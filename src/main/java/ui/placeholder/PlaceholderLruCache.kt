/*
 * An LruCache that builds a PlaceholderDrawable on a miss by parsing the key string itself. Each
 * entry counts as 1, so maxSize is an entry count. Each drawable it creates removes its own entry
 * when its bounds or state change.
 */
package ui.placeholder

import androidx.collection.LruCache
import cn.zenrevik.base.log.KwLog

class PlaceholderLruCache(maxSize: Int) : LruCache<String, PlaceholderDrawable>(maxSize) {
    /**
     * Returning null for an unparseable or invalid key makes get return null, and nothing is
     * cached.
     */
    override fun create(key: String): PlaceholderDrawable? {

        val placeKey = PlaceholderKey.parseKey(key)
        if (placeKey == null) {
            KwLog.logInfo("DefaultPlaceHolderCacheMgr", "[create] keyInfo is null")
            return null
        }

        if (placeKey.isInvalid) {
            KwLog.logInfo("DefaultPlaceHolderCacheMgr", "[create] keyInfo isInvalid")
            return null
        }

        val perfDrawable = newDrawable(placeKey.keyName)
        // setBounds runs before the listener is attached, so this first sizing does not evict the
        // entry.
        perfDrawable.setBounds(0, 0, placeKey.width, placeKey.height)
        // The argument order matches setCornerRadii, which takes bottom-left before bottom-right.
        perfDrawable.setCornerRadii(
            placeKey.radiusTopLeft,
            placeKey.radiusTopRight,
            placeKey.radiusBottomLeft,
            placeKey.radiusBottomRight
        )
        // 尺寸或状态变化后缓存的图形已失效，从缓存中移除
        perfDrawable.setBoundsListener(object : PlaceholderBoundsListener {
            override fun onBoundsChanged(width: Int, height: Int, cornerRadii: FloatArray) {
                try {
                    // Evicts by the creating key, so a drawable resized elsewhere is not handed
                    // out again for its original size.
                    remove(key)
                } catch (ignored: Exception) {
                    // ignore
                }
            }
        })
        return perfDrawable
    }

    override fun sizeOf(key: String, value: PlaceholderDrawable): Int {
        return 1
    }

    private fun newDrawable(keyName: String): PlaceholderDrawable {
        return when {
            else -> {
                PlaceholderDrawable()
            }
        }
    }

}
