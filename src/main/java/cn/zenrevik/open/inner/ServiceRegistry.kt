/*
 * Holds a status value, the listeners told about it, and services looked up by integer key and
 * then class. Every public method is synchronized on the object. Status starts at 1 only when
 * SdkConfig.mode is 1.
 */
package cn.zenrevik.open.inner

import sdk.SdkConfig

object ServiceRegistry {
    @Volatile
    private var status:Int = if (SdkConfig.mode == 1) 1 else 0
    private val listeners: MutableList<StatusListener> = ArrayList()
    private val services: MutableMap<Int, HashMap<Class<*>, Any>> = HashMap()

    @JvmStatic
    @Synchronized
    fun addListener(listener: StatusListener) {
        listeners.add(listener)
    }

    @JvmStatic
    @Synchronized
    fun registerListener(listener: StatusListener) {
        // Unlike addListener, this tells the new listener the current status right away.
        addListener(listener)
        listener.onStatusChanged(status)
    }

    @JvmStatic
    @Synchronized
    fun <T> getService(key: Int, clazz: Class<T>): T? {
        val services = services[key]
        // A missing key or class yields null, and the cast is unchecked.
        return if (services == null) null else services[clazz] as T?
    }

    interface StatusListener {
        fun onStatusChanged(status: Int)
    }
}
