package com.zenrevik.h5

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

/**
 * A page resource request as the app's web clients see it.
 */
class WebRequest(private val request: WebResourceRequest?) {
    fun getUrl(): Uri? = request?.url

    fun getMethod(): String? = request?.method

    fun isForMainFrame(): Boolean = request?.isForMainFrame ?: false

    fun getRequestHeaders(): Map<String, String>? = request?.requestHeaders

    override fun toString(): String = "WebRequest(${getMethod()} ${getUrl()})"
}
