package cn.zenrevik.base.util.net

import android.content.Context

/** Receives the network state each time it changes. */
interface NetworkStateListener {
    fun onNetworkInfoChanged(info: NetworkInfo)
}

/** Watches the device's network: attach starts watching, release stops it. */
interface NetworkMonitor {
    fun attach(context: Context)

    fun release()

    /** Reads the state in the background and tells the listener when it changed. */
    fun fetchNetworkInfo()

    /** Reads the state now. */
    fun fetchNetworkInfoImmediate(): NetworkInfo
}

/**
 * The network state: connected or not, its type (0 unknown, 1 2G, 2 3G, 3 4G, 4 5G, 5 WIFI,
 * 6 ethernet, 7 bluetooth, 8 wifi-aware, 9 lowpan) and the type's name.
 */
data class NetworkInfo(
    var isConnected: Boolean = false,
    var type: Int = 0,
    var typeName: String = "",
    var isWifi: Boolean = false,
    var isCellular: Boolean = false
) {
    fun markWifi() {
        isWifi = true
        isCellular = false
    }

    fun markCellular() {
        isCellular = true
        isWifi = false
    }
}
