/*
 * Tracks network state through the connectivity broadcast. attach stores the context and registers
 * a receiver, and each broadcast re-reads the active network. The listener is told only when the
 * new NetworkInfo differs from the last one kept. fetchNetworkInfoImmediate builds a fresh
 * NetworkInfo from ConnectivityManager and, for mobile, fills in the generation through
 * NetworkDetails.CellularDetector. Before attach the context is null, so each read returns a
 * disconnected default.
 */
package cn.zenrevik.base.util.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import cn.zenrevik.base.log.KwLog

/** The network watcher for the old API: the connectivity broadcast and the active NetworkInfo. */
@Suppress("DEPRECATION")
class NetworkStateImpl(private val listener: NetworkStateListener?) : NetworkMonitor {

    private var context: Context? = null
    /**
     * Starts as the default disconnected state, so a first read that also finds no connection does
     * not notify.
     */
    private var networkInfo = NetworkInfo()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchNetworkInfo()
        }
    }

    override fun attach(context: Context) {
        this.context = context
        try {
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (e: Exception) {
            KwLog.logInfo("NetworkStateUtil", " attach error " + e.message)
        }
    }

    override fun release() {
        try {
            context?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            // Unregistering a receiver that was never registered throws; the exception is caught
            // and logged.
            KwLog.logInfo("NetworkStateUtil", " release error " + e.message)
        }
    }

    override fun fetchNetworkInfo() {
        val info = fetchNetworkInfoImmediate()
        // Data-class equality compares all five fields, so a change of generation alone, such as
        // 3G to 4G, also notifies.
        if (info != networkInfo) {
            networkInfo = info
            listener?.onNetworkInfoChanged(info)
        }
    }

    override fun fetchNetworkInfoImmediate(): NetworkInfo {
        val info = NetworkInfo()
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val active = cm?.activeNetworkInfo
        if (active != null && active.isConnected) {
            info.isConnected = true
            when (active.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    info.markWifi()
                    info.type = 5
                    info.typeName = "WIFI"
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    info.markCellular()
                    NetworkDetails.CellularDetector.detect(context, info)
                }
                // Ethernet and Bluetooth leave both isWifi and isCellular false.
                ConnectivityManager.TYPE_ETHERNET -> {
                    info.type = 6
                    info.typeName = "ETHERNET"
                }
                ConnectivityManager.TYPE_BLUETOOTH -> {
                    info.type = 7
                    info.typeName = "BLUETOOTH"
                }
                else -> {
                    info.type = 0
                    info.typeName = "UNKNOW"
                }
            }
        }
        return info
    }
}
