/*
 * Adds player-failure reporting to the base reporter. The play error code's toString() is sent as
 * the action to url, and nothing is sent when url is null.
 */
package cn.zenrevik.mod.ad.tencent.log.reporter

import cn.zenrevik.base.log.KwLog
import cn.zenrevik.service.PlayDelegate

class TencentAudioAdReporter : TencentReporter(), TencentAdErrorReporter {
    override fun reportPlayError(url: String?, error: PlayDelegate.ErrorCode) {
        KwLog.logInfo(TAG, "reportPlayError $error url: $url")
        reportUrl(url, error.toString())
    }

    companion object {
        private const val TAG = "TencentAudioAdReporter"
    }
}
