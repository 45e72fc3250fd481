/*
 * Holds a width and height that both stay at Integer.MIN_VALUE until assigned.
 */
package app.screen

class ShowSize {
    companion object {
        private const val DEFAULT_SIZE = Integer.MIN_VALUE
    }

    var showWidth: Int = DEFAULT_SIZE //宽度
    var showHeight: Int = DEFAULT_SIZE//高度

    override fun toString(): String {
        return "showWidth:$showWidth showHeight:$showHeight"
    }
}
