/*
 * Turns the telephony data network type into a generation code and name on a NetworkInfo.
 * NetworkStateImpl calls it for mobile connections after marking the info cellular.
 */
package cn.zenrevik.base.util.net

import android.content.Context
import android.telephony.TelephonyManager

object NetworkDetails {

    /** Sets the generation of the mobile network (2G to 5G) on a cellular NetworkInfo. */
    object CellularDetector {
        /**
         * A null context, a missing TelephonyManager or a SecurityException from reading
         * dataNetworkType all fall back to NETWORK_TYPE_UNKNOWN, which gives type 0 and "UNKNOW".
         */
        fun detect(context: Context?, info: NetworkInfo) {
            val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val netType = try {
                tm?.dataNetworkType ?: TelephonyManager.NETWORK_TYPE_UNKNOWN
            } catch (e: SecurityException) {
                TelephonyManager.NETWORK_TYPE_UNKNOWN
            }
            when (netType) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> {
                    info.type = 1
                    info.typeName = "2G"
                }
                // IWLAN is counted as 4G, together with LTE.
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> {
                    info.type = 3
                    info.typeName = "4G"
                }
                TelephonyManager.NETWORK_TYPE_NR -> {
                    info.type = 4
                    info.typeName = "5G"
                }
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> {
                    info.type = 0
                    info.typeName = "UNKNOW"
                }
                else -> {
                    info.type = 2
                    info.typeName = "3G"
                }
            }
        }
    }
}
