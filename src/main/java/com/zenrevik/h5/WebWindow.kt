package com.zenrevik.h5

/**
 * The window (activity) that shows a web page: the bridge reaches its web view and asks it to open
 * pages through this.
 */
interface WebWindow {
    fun currentWebView(): KwWebView?

    fun onOpenUrl(url: String?, title: String?, flag: Boolean)

    /** The page reported an error: the window shows its error state. */
    fun onRetry()

    fun onFullScreen(fullscreen: Boolean)

    /** A window that keeps no reload-on-resume state ignores the page's request. */
    fun setResumeReload(reload: Boolean) {
    }

    /** A window with no command of its own ignores a page command. */
    fun handleCommand(cmd: String) {
    }
}
