/*
 * Builds and parses comma-separated placeholder keys that hold a name, view width and height, and
 * four corner radii. buildKey and parseKey share the field order, so a key round-trips, with radii
 * in the order top-left, top-right, bottom-right, bottom-left. Fields start at -1, which isInvalid
 * treats as unset.
 */
package ui.placeholder

import cn.zenrevik.base.log.KwLog

class PlaceholderKey {
    var keyName: String = "lyric_cover_loading"
    var width = -1
    var height: Int = -1
    var radiusTopLeft = -1f
    var radiusTopRight = -1f
    var radiusBottomRight = -1f
    var radiusBottomLeft = -1f

    /**
     * Only the radii are checked; a negative width or height still counts as valid.
     */
    val isInvalid: Boolean
        get() {
            return radiusTopLeft < 0.0f || radiusTopRight < 0.0f || radiusBottomRight < 0.0f || radiusBottomLeft < 0.0f
        }

    companion object {
        @JvmStatic
        fun buildKey(
            viewWidth: Int,
            viewHeight: Int,
            radiusTopLeft: Float,
            radiusTopRight: Float,
            radiusBottomRight: Float,
            radiusBottomLeft: Float
        ): String {
            return buildKey(
                "lyric_cover_loading",
                viewWidth,
                viewHeight,
                radiusTopLeft,
                radiusTopRight,
                radiusBottomRight,
                radiusBottomLeft
            )
        }

        @JvmStatic
        fun buildKey(
            keyName: String,
            viewWidth: Int,
            viewHeight: Int,
            radiusTopLeft: Float,
            radiusTopRight: Float,
            radiusBottomRight: Float,
            radiusBottomLeft: Float
        ): String {
            // buildKey(100, 80, 8f, 8f, 0f, 0f) gives
            // "lyric_cover_loading,100,80,8.0,8.0,0.0,0.0". A comma inside keyName would shift
            // every later field.
            return keyName + "," + viewWidth + "," + viewHeight + "," + radiusTopLeft + "," + radiusTopRight + "," + radiusBottomRight + "," + radiusBottomLeft
        }

        /**
         * Fewer than seven parts return null, and extra parts are ignored. A parse failure stops
         * before bottom-left is set, so that radius stays -1 and isInvalid reports the key.
         */
        fun parseKey(key: String): PlaceholderKey? {
            val keys = key.split(",")
            if (keys.size < 7) {
                return null
            }
            val placeholderKey = PlaceholderKey()
            try {
                placeholderKey.keyName = keys[0]
                placeholderKey.width = keys[1].toInt()
                placeholderKey.height = keys[2].toInt()
                placeholderKey.radiusTopLeft = keys[3].toFloat()
                placeholderKey.radiusTopRight = keys[4].toFloat()
                placeholderKey.radiusBottomRight = keys[5].toFloat()
                placeholderKey.radiusBottomLeft = keys[6].toFloat()
            } catch (e: Exception) {
                KwLog.logError(
                    "DefaultPlaceHolderCacheMgr",
                    "fromKeyString e:" + e.message
                )
            }
            return placeholderKey
        }
    }
}
