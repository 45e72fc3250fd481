/*
 * Logs a chosen subset of each OkHttp call's lifecycle events through LogHelper. The factory
 * builds one listener per call. Each logged message starts with the event name, then the request's
 * tag, then event details. All output passes through logEvent, which drops messages for one
 * logging URL. Most *Start events are overridden only to call super and write nothing, so the log
 * shows when each stage ends or fails.
 */
package cn.zenrevik.base.http.ok

import cn.zenrevik.base.log.LogHelper
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

class OkEventListenerFactory : EventListener.Factory {
    /**
     * A new logger is made for every call. It keeps no fields, so calls share no state, and all of
     * them log through the same filter.
     */
    override fun create(call: Call): EventListener {
        return OkEventLogger()
    }

    /**
     * The tag comes from requestTag(): the request's String tag if it has one, otherwise its URL.
     * Matching the tag links the lines of one call. callStart is the only start event that is
     * logged. secureConnectStart, connectStart, dnsStart, requestHeadersStart, requestBodyStart,
     * responseHeadersStart and responseBodyStart do nothing beyond super.
     */
    class OkEventLogger : EventListener() {
        private fun logEvent(message: String){
            // Messages that contain this URL are dropped; all others are logged under the
            // OkFullDebug tag.
            if(message.contains("http://log.vendor.example/music.yl")){
                return
            }

            LogHelper.info("OkFullDebug", message)
        }
        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            super.secureConnectEnd(call, handshake)
            // handshake is nullable in this signature, and a null value prints as
            // "handshake=null".
            logEvent("secureConnectEnd : ${call.request().requestTag()} handshake=$handshake")
        }

        override fun secureConnectStart(call: Call) {
            super.secureConnectStart(call)

        }

        override fun callEnd(call: Call) {
            super.callEnd(call)
            logEvent("callEnd : ${call.request().requestTag()}")
        }

        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            // Only the exception's localized message is written, with no class or stack trace.
            logEvent("callFailed : ${call.request().requestTag()} ioe=${ioe.localizedMessage}")
        }

        override fun callStart(call: Call) {
            super.callStart(call)
            logEvent("callStart : ${call.request().requestTag()}")
        }

        override fun connectEnd(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?
        ) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)
            // protocol is nullable here and prints as "protocol=null" when absent.
            logEvent("connectEnd : ${call.request().requestTag()} inetSocketAddress=$inetSocketAddress proxy=$proxy protocol=$protocol")
        }

        override fun connectFailed(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?,
            ioe: IOException
        ) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            // OkHttp can report this once for each route it fails to reach and then succeed on a
            // later route. A connectFailed line therefore does not by itself mean the call failed;
            // callFailed marks that.
            logEvent("connectFailed : ${call.request().requestTag()} inetSocketAddress=$inetSocketAddress proxy=$proxy protocol=$protocol ioe=${ioe.localizedMessage}")
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            super.connectStart(call, inetSocketAddress, proxy)
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            // The connection's toString is logged, so a connectionAcquired line and a
            // connectionReleased line with the same tag and connection text mark when the call
            // held it.
            logEvent("connectionAcquired : ${call.request().requestTag()} connection=$connection")
        }

        override fun connectionReleased(call: Call, connection: Connection) {
            super.connectionReleased(call, connection)
            logEvent("connectionReleased : ${call.request().requestTag()} connection=$connection")
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            super.dnsEnd(call, domainName, inetAddressList)
            // The full resolved address list is logged, in the order the DNS step returned it.
            logEvent("dnsEnd : ${call.request().requestTag()} domainName=$domainName  inetAddressList=$inetAddressList")
        }


        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)

        }

        override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
            super.proxySelectEnd(call, url, proxies)
            // Logs the candidate proxies; the request is identified by the tag, not by the url
            // argument.
            logEvent("proxySelectEnd : ${call.request().requestTag()} proxies=$proxies")
        }


        override fun requestBodyEnd(call: Call, byteCount: Long) {
            super.requestBodyEnd(call, byteCount)
            // byteCount is the number of request body bytes written for this call.
            logEvent("requestBodyEnd : ${call.request().requestTag()} byteCount=${byteCount}")
        }

        override fun requestBodyStart(call: Call) {
            super.requestBodyStart(call)
        }

        override fun requestFailed(call: Call, ioe: IOException) {
            super.requestFailed(call, ioe)
            logEvent("requestFailed : ${call.request().requestTag()} ioe=${ioe.localizedMessage}")
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            super.requestHeadersEnd(call, request)
            // The logged request is the one passed to the event, and it can differ from
            // call.request(), which supplies the tag. For example, after UrlRewriteInterceptor
            // runs on an untagged request, the tag shows the original URL while request= shows the
            // rewritten one.
            logEvent("requestHeadersEnd : ${call.request().requestTag()} request=$request")
        }

        override fun requestHeadersStart(call: Call) {
            super.requestHeadersStart(call)
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            super.responseBodyEnd(call, byteCount)
            logEvent("responseBodyEnd : ${call.request().requestTag()} byteCount=$byteCount")
        }

        override fun responseBodyStart(call: Call) {
            super.responseBodyStart(call)

        }

        override fun responseFailed(call: Call, ioe: IOException) {
            super.responseFailed(call, ioe)
            logEvent("responseFailed : ${call.request().requestTag()} ioe=${ioe.localizedMessage}")
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            super.responseHeadersEnd(call, response)
            // The response's toString is logged; in OkHttp this includes the protocol, status
            // code, message and URL.
            logEvent("responseHeadersEnd : ${call.request().requestTag()} response=$response")
        }

        override fun responseHeadersStart(call: Call) {
            super.responseHeadersStart(call)

        }

    }
}

/** The String tag that OkHttpSession puts on a request, else its URL. */
private fun Request.requestTag(): String = tag(String::class.java) ?: url.toString()
