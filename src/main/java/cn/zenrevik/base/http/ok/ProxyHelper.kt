/*
 * Supplies the HTTP proxy for the client. getProxy() returns cachedProxy when it holds a real
 * proxy. Otherwise it builds a proxy from Android's default proxy host and port and does not store
 * the result.
 */
package cn.zenrevik.base.http.ok

import java.net.InetSocketAddress
import java.net.Proxy

/**
 * 系统代理 (http)
 */

object ProxyHelper {

    private var cachedProxy: Proxy? = null

    // No per-URL proxy is configured.
    fun getProxy(url: String): Proxy? {
        return null
    }


    fun getProxy(): Proxy? {
        if (cachedProxy == null || cachedProxy == Proxy.NO_PROXY) {
            return detectSystemProxy()

        }
        return cachedProxy
    }

    fun detectSystemProxy(): Proxy {
        return try {
            val defaultHost = android.net.Proxy.getDefaultHost()
            val defaultPort = android.net.Proxy.getDefaultPort()
            // If the host is absent or the port is out of range, the InetSocketAddress constructor
            // throws, and the catch returns NO_PROXY.
            Proxy(Proxy.Type.HTTP, InetSocketAddress(defaultHost, defaultPort))
        } catch (e: Throwable) {
            Proxy.NO_PROXY
        }
    }


}
