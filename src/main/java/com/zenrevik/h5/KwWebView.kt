/*
 * A WebView from the smtt SDK that passes each URL given to loadUrl through the interceptor from
 * WebViewConfig, and skips the load when the interceptor returns null. It also filters null script
 * results, offers its settings through WebSettingsWrapper, and installs a KwWebViewClient by
 * unwrapping its inner client.
 */
package com.zenrevik.h5

import android.content.Context
import android.util.AttributeSet
import cn.zenrevik.base.log.KwLog
import com.tencent.smtt.sdk.WebView
import config.WebViewConfig

open class KwWebView : WebView {

    /**
     * Read once per instance at construction; later config changes do not reach views that already
     * exist.
     */
    private var webViewInterceptor = WebViewConfig.getConfig().interceptor

    constructor(context: Context) : super(context) {
        KwLog.logInfo("KwWebView", "[init] webViewInterceptor: $webViewInterceptor")
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        KwLog.logInfo("KwWebView", "[init] webViewInterceptor: $webViewInterceptor")
    }

    /**
     * With no interceptor, the URL passes through unchanged.
     */
    private fun interceptUrl(url: String?): String? {
        return if (webViewInterceptor == null) {
            url
        } else {
            webViewInterceptor?.interceptUrl(this, url)
        }
    }

    /**
     * A null result from the page is dropped, so the callback may never run.
     */
    fun evaluateJs(script: String, callBack: JsCallback) {
        super.evaluateJavascript(script) { value ->
            if (value != null) {
                callBack.onReceiveValue(value)
            }
        }
    }

    override fun loadUrl(url: String) {
        // When the interceptor returns null, the method returns without loading anything.
        super.loadUrl(interceptUrl(url) ?: return)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        super.loadUrl(interceptUrl(url) ?: return, additionalHttpHeaders)
    }

    fun getWebViewInterceptor() = webViewInterceptor

    fun getSettingsWrapper() = WebSettingsWrapper(settings)

    fun setClient(client: KwWebViewClient?) {
        // Installs the inner SDK client rather than the wrapper itself; a null client clears it.
        super.setWebViewClient(client?.getClient())
    }
}
