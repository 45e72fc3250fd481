package app.screen

import androidx.annotation.DimenRes
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.kwmusixxxxx.R

object ScreenAdaptHelper {
    @JvmField
    @DimenRes
    val columnSpacing: Int = R.dimen.x24

    @JvmStatic
    fun computeColumnWidths(param: LayoutSpec): IntArray {
        // A zero columnCount returns all zeros, which also keeps the divisions below from dividing
        // by zero.
        if (param.columnCount == 0) {
            return intArrayOf(0, 0, 0)
        }
        // Space left after the gaps between items, e.g. 1000 - (4 - 1) * 24 = 928, so
        // calculateWidth = 928 / 4 = 232.
        val free = param.availableWidth - (param.columnCount - 1) * param.itemSpacing
        val expectWidth: Int = param.itemWidth
        val calculateWidth = free / param.columnCount
        // itemWidth is used only when it is positive and smaller than calculateWidth; otherwise
        // calculateWidth is used.
        val resultWidth = when (expectWidth) {
            in 1 until calculateWidth -> expectWidth
            else -> calculateWidth
        }

        KwLog.logInfo(
            "AutoAdaptScreenHelper",
            "param:${param} expectWidth:${expectWidth} calculateWidth${calculateWidth} resultWidth:$resultWidth freeSize:${param.availableWidth} column:${param.columnCount}"
        )
        // A zero aspectRatio is treated as 1 so the second width never divides by zero.
        return intArrayOf(
            resultWidth,
            (resultWidth / (if (param.aspectRatio == 0f) 1f else param.aspectRatio)).toInt(),
            param.columnCount
        )
    }
}
