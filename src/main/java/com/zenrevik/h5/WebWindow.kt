package com.zenrevik.h5

/**
 * The window that shows an H5 page, as the page's JS bridge sees it.
 */
interface WebWindow {
    fun currentWebView(): KwWebView?

    /** Loads the url in this window. */
    fun onOpenUrl(url: String?, title: String?, flag: Boolean)

    /** Opens the url as a new page; a window without pages of its own loads it in place. */
    fun openNewPage(url: String?, title: String?, showTitle: Boolean) = onOpenUrl(url, title, showTitle)

    /** The page asked to open a url (the bridge's name for openNewPage). */
    fun openUrl(url: String?, title: String?, showQuestions: Boolean) = openNewPage(url, title, showQuestions)

    /** The page failed to load. */
    fun onRetry()

    /** The page source reads as an HTTP or service error page. */
    fun onPageError() = onRetry()

    fun onFullScreen(fullscreen: Boolean)
}
