/*
 * Adds a URL-rewriting interceptor to an OkHttp client builder, but only when the shared HTTP
 * config supplies a URL transformer. Each request that passes through the interceptor has its full
 * URL string run through that transformer before the chain proceeds.
 */
package cn.zenrevik.base.http.ok

import cn.zenrevik.base.log.KwLog
import config.HttpConfigManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import transform.UrlTransformer

object HttpInterceptorManager {

    fun addTo(builder: OkHttpClient.Builder) {
        val transformer = HttpConfigManager.instance.config().urlTransformer()
        KwLog.logInfo("HttpInterceptorManager", "[addTo] urlTransformer: $transformer")
        transformer ?: return

        builder.addInterceptor(UrlRewriteInterceptor(transformer))
    }

    class UrlRewriteInterceptor(private val transformer: UrlTransformer) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val base = request.url.toUrl()
            val newUrl = transformer.transform(base.toString())
            KwLog.logWarn("HttpInterceptorManager", "[intercept] newUrl: $newUrl")

            // Only the URL is swapped: newBuilder() carries the method, headers, body and tags
            // over from the original request.
            val newRequest = request.newBuilder().url(newUrl).build()
            return chain.proceed(newRequest)
        }
    }

}
