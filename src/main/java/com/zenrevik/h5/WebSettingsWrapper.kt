/*
 * Forwards single settings to the smtt SDK's WebSettings passed in at construction, with no checks
 * of its own, so values such as the text zoom reach the SDK unchanged.
 * KwWebView.getSettingsWrapper creates a new wrapper around the view's settings object on every
 * call, and each one writes to the same underlying settings.
 */
package com.zenrevik.h5

import com.tencent.smtt.sdk.WebSettings

/**
 * 对腾讯WebView封装
 *
 */
@Suppress("UNUSED")
open class WebSettingsWrapper(private val webSettings: WebSettings) {

    fun getUserAgent() = webSettings.userAgentString
    fun setAppCacheEnabled(enabled: Boolean) {
        webSettings.setAppCacheEnabled(enabled)
    }

    fun setBuiltInZoomControls(enabled: Boolean) {
        webSettings.builtInZoomControls = enabled
    }

    fun setDisplayZoomControls(enabled: Boolean) {
        webSettings.displayZoomControls = enabled
    }

    fun setJavaScriptEnabled(enabled: Boolean) {
        webSettings.javaScriptEnabled = enabled
    }

    fun setSupportZoom(enabled: Boolean) {
        webSettings.setSupportZoom(enabled)
    }

    fun setTextZoom(zoom: Int) {
        webSettings.textZoom = zoom
    }

    fun setUseWideViewPort(enabled: Boolean) {
        webSettings.useWideViewPort = enabled
    }

    /**
     * A null user agent is forwarded as is, leaving its meaning to the SDK.
     */
    fun setUserAgent(userAgent: String?) {
        webSettings.userAgentString = userAgent
    }

    fun setDomStorageEnabled(enabled: Boolean) {
        webSettings.domStorageEnabled = enabled
    }

    fun setAllowFileAccess(enabled: Boolean) {
        webSettings.allowFileAccess = enabled
    }
}
