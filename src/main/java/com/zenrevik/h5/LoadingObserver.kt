package com.zenrevik.h5

/**
 * Shows and hides the loading view of an H5 page; src names who asked.
 */
interface LoadingObserver {
    fun showLoad(src: String)

    fun cancelLoad(src: String)

    /** The page reported a loading state ("hideloading" hides the loading view). */
    fun onHideLoading(type: String?)

    fun showLoading(src: String) = showLoad(src)

    fun hideLoading(src: String) = cancelLoad(src)
}
