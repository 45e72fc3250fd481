/*
 * Tracks the device's current network and reports changes to an optional listener. attach
 * registers a ConnectivityManager callback, and its events call fetchNetworkInfo. That method
 * cancels any earlier fetch, runs the blocking fetchNetworkInfoImmediate on the IO dispatcher, and
 * notifies the listener on the main thread only when the result differs from the last one
 * delivered. fetchNetworkInfoImmediate reads the active network's capabilities and maps the
 * transport to a type and name. If the result is disconnected on certain channels, it asks the
 * older NetworkStateImpl; when that reports connected, the older implementation is kept and
 * answers every later fetch. release stops new fetches and unregisters the callback.
 */
package cn.zenrevik.base.util.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.AppUtils
import cn.zenrevik.base.util.LogSanitizer
import cn.zenrevik.base.util.RuntimeFlags
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.EventBus

/**
 * @ClassName:      NetworkStateApi24Impl
 * @Description:     适配 api 24以上的网络监听器
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class NetworkStateApi24Impl constructor(val listener: NetworkStateListener?) :
    NetworkMonitor {


    /**
     * Last result passed to the listener. It is read and written only inside coroutines of scope,
     * after withContext has returned to Main, so it needs no lock.
     */
    private var networkInfo: NetworkInfo = NetworkInfo()

    /**
     * Only the most recent fetch is kept. A newer request or release cancels it, so a slow earlier
     * fetch cannot report after a newer one.
     */
    private var fetchJob: Job? = null

    /**
     * Volatile because callbacks, delayed tasks and release may run on different threads. release
     * sets it and attach clears it.
     */
    @Volatile
    private var released = false

    /**************** 使用协程简化系列 **************/

    private val scope = CoroutineScope(
        Dispatchers.Main.immediate + SupervisorJob() + CoroutineErrorHandler(CoroutineExceptionHandler)
    )

    override fun fetchNetworkInfo() {
        // Cancel before the released check, so a pending fetch is also stopped once the instance
        // is released.
        fetchJob?.cancel()
        if (released) {
            return
        }
        fetchJob = scope.launch {

            // The capability queries and the fallback's blocking calls stay off the main thread. A
            // cancelled job never reaches the comparison below.
            val info = withContext(Dispatchers.IO) {
                fetchNetworkInfoImmediate()
            }
            // Uses NetworkInfo equality, so repeated callbacks for the same state, such as
            // onAvailable followed by onCapabilitiesChanged, notify the listener at most once.
            if (info != networkInfo) {
                networkInfo = info
                listener?.onNetworkInfoChanged(networkInfo)
            }
        }
    }

    /**
     * Blocking and callable from any thread; fetchNetworkInfo always calls it on the IO
     * dispatcher.
     */
    override fun fetchNetworkInfoImmediate(): NetworkInfo {
        // 已降级
        val oldImpl = fallbackImpl;
        // Once fallbackImpl is set, the capability-based path is skipped for the rest of this
        // instance's life, because nothing here sets it back to null.
        if (oldImpl != null) {
            KwLog.logInfo("NetworkStateUtil", " use old api...")
            return oldImpl.fetchNetworkInfoImmediate();
        }
        // Stays disconnected whenever no branch below marks it connected: no context yet (attach
        // not called), no active network, a missing required capability, or an early exception.
        val info = NetworkInfo()
        try {
            val cm = context
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkCapabilities = cm?.getNetworkCapabilities(cm.activeNetwork)
            KwLog.logInfo("NetworkStateUtil", "innerNetworkCapabilities $networkCapabilities")
            if (networkCapabilities != null) {
                // 开关打开时同时检测Validated，否则跳过Validated检测.
                val isNetValidated: Boolean
                // With the flag on, a network that has INTERNET but is not yet VALIDATED, such as
                // one behind a captive portal, counts as disconnected. With the flag off, INTERNET
                // alone is enough.
                if (RuntimeFlags.enabled) {
                    isNetValidated =
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                } else {
                    KwLog.logInfo("NetworkStateUtil", "NetworkCapabilities Not check Validated")
                    isNetValidated =
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                }
                if (isNetValidated) {
                    info.isConnected = true
                    // Checks run in order and the first matching transport wins. For example, a
                    // network reporting both WIFI and CELLULAR is classified as WIFI.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        info.markWifi()
                        info.type = 5
                        info.typeName = "WIFI"
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // For cellular, the type and name are filled in by the detector rather
                        // than here.
                        info.markCellular()
                        // 后续逻辑 - 识别当前的移动网络类型。
                        NetworkDetails.CellularDetector.detect(context, info)
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        info.type = 6
                        info.typeName = "ETHERNET"
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        info.type = 7
                        info.typeName = "BLUETOOTH"
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                        info.type = 8
                        info.typeName = "WIFIAWARE"
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                        info.type = 9
                        info.typeName = "LOWPAN"
                    } else {
                        // Reached by any other transport, including VPN, which attach also
                        // subscribes to.
                        info.type = 0
                        info.typeName = "UNKNOW"
                        KwLog.logInfo("NetworkStateUtil", "innerNetworkCapabilities else")
                    }
                }
            }
            // Second opinion from the older implementation. It only runs when the capability check
            // found no connection.
            if (!info.isConnected) {
                val channel = AppUtils.getChannel()
                // A null channel, or one without this marker, skips the fallback and returns the
                // disconnected result.
                if (channel != null && channel.contains("C_APK_guanwang")) {
                    // 降级到旧版本实现
                    val api = NetworkStateImpl(listener)
                    // Without a context the older implementation runs unattached.
                    context?.also { api.attach(it) }
                    val oldInfo = api.fetchNetworkInfoImmediate()
                    KwLog.logInfo("NetworkStateUtil", "官网渠道 再判断一次 ")
                    if (oldInfo.isConnected) {
                        // Concurrent fetches can each build their own NetworkStateImpl. Only the
                        // first one is kept, and any later one is released so that only one stays
                        // attached.
                        synchronized(this) {
                            if (fallbackImpl == null) {
                                fallbackImpl = api
                            } else {
                                api.release()
                            }
                        }
                        KwLog.logInfo("NetworkStateUtil", " 新api判断可能出了问题...")
                        return oldInfo
                    }
                }
            }
        } catch (e: Throwable) {
            // Catches any Throwable and returns info as it stood at the failure point, which may
            // be partly filled.
            KwLog.logInfo("NetworkStateUtil", " fetchNetworkInfoImmediate error " + e.message)
        }
        return info
    }

    /**************** 回调注册逻辑 **************/

    private var context: Context? = null
    @Volatile
    private var fallbackImpl: NetworkStateImpl? = null
    /**
     * A single lazily created callback, so release unregisters exactly the instance that attach
     * registered.
     */
    private val networkCallbackLazy by lazy {
        NetworkCallbackImpl()
    }

    override fun attach(context: Context) {
        // If registration throws, the exception is only logged, but context and released have
        // already been updated, so fetches still work on demand.
        try {
            this.context = context;
            released = false
            KwLog.logInfo("NetworkStateUtil", " attach NetworkStateApi24Impl")
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A network matches if it has INTERNET and any one of the listed transports, since
            // added transport types are alternatives.
            val networkRequestBuilder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            // WIFI_AWARE exists from API 26 and LOWPAN from API 27, so each is added only where
            // the platform defines it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            }
            if (Build.VERSION.SDK_INT >= 27) {
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_LOWPAN)
            }
            connectivityManager.registerNetworkCallback(
                networkRequestBuilder.build(),
                networkCallbackLazy
            )
        } catch (e: Exception) {
            KwLog.logInfo("NetworkStateUtil", " attach error " + e.message)
        }
    }

    override fun release() {
        // Set first, so callbacks or delayed tasks that arrive during or after release return
        // early instead of launching.
        released = true
        fetchJob?.cancel()
        fallbackImpl?.release()
        try {
            KwLog.logInfo("NetworkStateUtil", " release NetworkStateApi24Impl")
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // If attach was never called, context is null and there is nothing to unregister.
            if (connectivityManager != null) {
                // 注销 networkCallback
                connectivityManager
                    .unregisterNetworkCallback(networkCallbackLazy)
            }
        } catch (e: Exception) {
            KwLog.logInfo("NetworkStateUtil", " release error " + e.message)
        }

    }

    /**
     * Runs on the thread ConnectivityManager uses for callbacks. Every callback that may change
     * the result routes to fetchNetworkInfo, which moves the work onto the coroutine scope.
     */
    inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            KwLog.logInfo("NetworkStateUtil", "onAvailable: 网络已链接")
            fetchNetworkInfo()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            KwLog.logInfo("NetworkStateUtil", "onLost: 网络已断开")
            // 推迟50毫秒再检测
            EventBus.getInstance().postDelayed(50, object : EventBus.TaskCallback() {
                override fun call() {
                    fetchNetworkInfo()
                }
            })
        }

        override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
        ) {
            super.onLinkPropertiesChanged(network, linkProperties)
            // Only logs, because link property changes do not affect the fields
            // fetchNetworkInfoImmediate computes.
            KwLog.logInfo("NetworkStateUtil", "onLinkPropertiesChanged: " + LogSanitizer.sanitized(linkProperties.toString()))
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            KwLog.logInfo(
                "NetworkStateUtil",
                "onCapabilitiesChanged networkCapabilities " + LogSanitizer.sanitized(networkCapabilities.toString())
            )
            // Catches changes such as a network becoming VALIDATED after onAvailable, which
            // matters when RuntimeFlags.enabled requires validation.
            fetchNetworkInfo()
        }
    }
}
