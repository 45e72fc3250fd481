package com.zenrevik.h5

/**
 * Shows and hides the loading view of a web window; src names who asked (for the log).
 */
interface LoadingObserver {
    fun showLoad(src: String)

    fun cancelLoad(src: String)

    fun onHideLoading(type: String?)
}
