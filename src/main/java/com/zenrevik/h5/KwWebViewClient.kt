/*
 * Adapts the smtt SDK's WebViewClient to hooks typed for KwWebView. A private inner client
 * receives the SDK callbacks; when the view is a KwWebView it wraps the arguments (WebRequest,
 * WebResError, KwWebResponse, SslHandler, SslErrorInfo) and calls this class's open methods,
 * otherwise it uses the SDK's default behaviour. KwWebView.setClient installs that inner client
 * through getClient, and subclasses override the hooks. The interception hooks return null by
 * default, which falls back to the SDK response. The two URL-override hooks throw
 * NotImplementedError if a KwWebView navigates and a subclass has not overridden them.
 */
package com.zenrevik.h5

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

open class KwWebViewClient {

	/**
	 * this@KwWebViewClient routes each callback to the outer class's overridable hook rather than
	 * back into this object.
	 */
	private val client = object : WebViewClient() {

		// The hook runs before the SDK's own handling, for page start as well as page finish.
		override fun onPageFinished(webView: WebView?, url: String?) {
			if (webView is KwWebView) {
				this@KwWebViewClient.onPageFinished(webView, url)
			}
			super.onPageFinished(webView, url)
		}

		override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
			if (webView is KwWebView) {
				this@KwWebViewClient.onPageStarted(webView, url, bitmap)
			}
			super.onPageStarted(webView, url, bitmap)
		}

		// The SDK's super method is not called here, so for this older error callback the outer
		// hook is the only handler.
		override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
			if (view is KwWebView) {
				this@KwWebViewClient.onReceivedError(view, errorCode, description, failingUrl)
			}
		}

		// Here the SDK's handling runs first and the hook runs after it, the opposite order of the
		// page callbacks.
		override fun onReceivedError(webView: WebView?, webRequest: WebResourceRequest?, error: WebResourceError?) {
			super.onReceivedError(webView, webRequest, error)
			if (webView is KwWebView) {
				this@KwWebViewClient.onReceivedError(webView, WebRequest(webRequest), WebResError(error))
			}
		}

		override fun onReceivedHttpError(webView: WebView?, webRequest: WebResourceRequest?, errorResponse: WebResourceResponse?) {
			super.onReceivedHttpError(webView, webRequest, errorResponse)
			if (webView is KwWebView) {
				// A null error response reaches the hook as null instead of being wrapped.
				val kwWebResponse = errorResponse?.let { KwWebResponse(it) }
				this@KwWebViewClient.onReceivedHttpError(webView, WebRequest(webRequest), kwWebResponse)
			}
		}

		// The SDK's super method is not called here for any view type, so for a KwWebView the hook
		// decides the outcome through SslHandler.
		override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?) {
			if (webView is KwWebView) {
				this@KwWebViewClient.onReceivedSslError(webView, SslHandler(handler), SslErrorInfo(error))
			}
		}

		override fun shouldInterceptRequest(webView: WebView?, webRequest: WebResourceRequest?): WebResourceResponse? {

			if (webView is KwWebView) {

				// A null from the hook means no interception, and the SDK's default response is
				// returned.
				val interceptResponse = interceptRequest(webView, WebRequest(webRequest))
						?: return super.shouldInterceptRequest(webView, webRequest)

				return interceptResponse
			}

			return super.shouldInterceptRequest(webView, webRequest)
		}

		override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {

			if (webView is KwWebView) {
				return interceptUrlRequest(webView, url) ?: super.shouldInterceptRequest(webView, url)
			}

			return super.shouldInterceptRequest(webView, url)
		}

		// For a KwWebView, the hook's result decides on its own; the SDK's default is not
		// consulted.
		override fun shouldOverrideUrlLoading(webView: WebView?, webRequest: WebResourceRequest?): Boolean {
			if (webView is KwWebView) {
				return shouldOverrideRequest(webView, WebRequest(webRequest))
			}
			return super.shouldOverrideUrlLoading(webView, webRequest)
		}

		@Suppress("deprecation")
		override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
			if (webView is KwWebView) {
				return shouldOverrideUrl(webView, url)
			}
			return super.shouldOverrideUrlLoading(webView, url)
		}
	}

	fun getClient(): WebViewClient {
		return client
	}

	companion object KwWebViewClientCompanion

	open fun onPageFinished(webView: KwWebView?, url: String?) {
	}

	open fun onPageStarted(webView: KwWebView?, url: String?, bitmap: Bitmap?) {
	}

	open fun onReceivedError(webView: KwWebView?, errorCode: Int, description: String?, failingUrl: String?) {
	}

	open fun onReceivedError(view: KwWebView, request: WebRequest, error: WebResError?) {
	}

	open fun onReceivedHttpError(webView: KwWebView?, request: WebRequest?, response: KwWebResponse?) {
	}

	open fun onReceivedSslError(webView: KwWebView?, handler: SslHandler?, error: SslErrorInfo?) {
	}

	/**
	 * Returning null lets the request load normally.
	 */
	open fun interceptRequest(webView: KwWebView?, webRequest: WebRequest?): KwWebResponse? {
		return null
	}

	open fun interceptUrlRequest(webView: KwWebView?, url: String?): KwWebResponse? {
		return null
	}

	/**
	 * Throws unless overridden; any KwWebView navigation routed here fails without a subclass
	 * implementation.
	 */
	open fun shouldOverrideRequest(webView: KwWebView, webRequest: WebRequest): Boolean {
		throw NotImplementedError()
	}

	open fun shouldOverrideUrl(webView: KwWebView, url: String?): Boolean {
		throw NotImplementedError()
	}
}
