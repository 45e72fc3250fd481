/*
 * Classifies the screen by its width-to-height ratio into one of five type codes, and scores how
 * far a type lies from a set of supported types.
 */
package cn.zenrevik.kwmusiccar.util

import cn.zenrevik.base.util.DeviceUtils

object ResolutionTypeUtil {

    private val resolutionTypes =
        arrayOf(
            1, // 竖屏
            5, // 方形
            3, // 窄屏
            2, // 横屏
            4, // 宽屏
        )

    private val typeName = mapOf(
        2 to "landscape",
        1 to "portrait",
        5 to "square",
        3 to "narrowland",
        4 to "grandland",
    )

    @JvmStatic
    fun getCurrentResolutionType(): Int {
        return getResolutionType(DeviceUtils.screenWidth, DeviceUtils.screenHeight)
    }

    fun getResolutionTypes(): Array<Int> {
        return resolutionTypes
    }

    @JvmStatic
    private fun getResolutionType(width: Int, height: Int): Int {
        // A missing or zero screen size falls back to type 2.
        return if (width <= 0 || height <= 0) {
            2
        } else {
            // The ranges are closed and checked in order, so a boundary ratio takes the earlier
            // type: 0.8 gives 1 and 1.8 gives 3. A 1920x1080 screen gives 1.78, which is type 3,
            // and 1920x720 gives 2.67, which is type 4.
            val ratio = width * 1f / height
            when {
                ratio in 0f..0.8f -> 1 // 竖屏
                ratio in 0.8f..1.2f -> 5 //方形
                ratio in 1.2f..1.8f -> 3 // 窄屏
                ratio in 1.8f..2.2f -> 2 // 横屏
                ratio in 2.2f..Float.MAX_VALUE -> 4 //宽屏
                else -> 2
            }
        }
    }

    @JvmStatic
    fun isSupported(resolutionType: Int, supportResolutionTypes: IntArray): Boolean {
        // An empty list counts as supporting every type.
        return supportResolutionTypes.isEmpty() || supportResolutionTypes.contains(resolutionType)
    }

    @JvmStatic
    fun computeDistance(resolutionType: Int, supportResolutionTypes: IntArray?): Int {
        // The supported list is used only if it contains the type; otherwise all five defaults are
        // summed. For type 3 the defaults give 4+4+0+1+1 = 10, while supported [3, 4] gives 0+1 =
        // 1.
        val types = supportResolutionTypes?.let {
            if (it.contains(resolutionType)) {
                it.toTypedArray()
            } else {
                null
            }
        }
            ?: resolutionTypes
        var distanceSum = 0
        types.forEach {
            distanceSum += (it - resolutionType) * (it - resolutionType)
        }
        return distanceSum
    }
}
