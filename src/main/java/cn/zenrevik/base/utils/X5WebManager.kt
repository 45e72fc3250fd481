package cn.zenrevik.base.utils

/**
 * Whether a web view runs Tencent's X5 core. The X5 kit of this build is the stand-in over the
 * system WebView (stubs/x5), so none does.
 */
object X5WebManager {
    @JvmStatic
    fun isX5Core(webView: Any?): Boolean = false

    fun isX5WebView(webView: Any?): Boolean = isX5Core(webView)
}
