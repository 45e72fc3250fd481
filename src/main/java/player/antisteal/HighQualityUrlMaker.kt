package player.antisteal

import android.os.Handler
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLog
import antistealresult.CacheFileQuality

/**
 * 畅听资源改为按 HIGH_QUALITY 品质获取 URL
 */
class HighQualityUrlMaker(listener: AntiStealingListener<CacheFileQuality>,
                          handler: Handler) : SignedMusicAntiStealingRequest(listener, handler) {

    override fun buildRequestUrl(param: AntiStealingRequest.AntiStealingParams?): String {
        // Only sourceType 5 (a changting resource) is forced to HIGHQUALITY. param is changed in place before super
        // builds the URL, so the caller sees the new quality too.
        if (param?.music?.sourceType == 5) {
            KwLog.logInfo(TAG, "makeUrl 畅听资源修改成高品")
            param!!.quality = MusicQuality.HIGHQUALITY.ordinal
        }
        return super.buildRequestUrl(param)
    }

    companion object {
        private const val TAG = "ChangMusicAnti"
    }

}
