/*
 * Reports analytics for the limited-free guidance. Clicks go through sendEvent as an ordered
 * key-value map with a string free flag. Exposures go through sendExposure with a numeric flag.
 * The flags come from ZenraTroManager's free checks or are fixed per report.
 */
package app.zenratro

import app.log.LogReporter
import app.manager.ServiceHub
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager

/**
 * 限免统计上报
 */
object ZenraTroStats {

    fun sendEvent(pageId: String, eleName: String, eventName: String, limitedfree: String, freeWord: String) {
        // LinkedHashMap keeps insertion order, so the keys are reported in the order they are put.
        val map = LinkedHashMap<String, String>()
        map["EVENT_NAME"] = eventName
        map["elem_name"] = eleName
        map["page_id"] = pageId
        map["limitedfree"] = limitedfree
        map["freeword"] = freeWord
        LogReporter.reportKeyValueExtras("", "", map)
    }

    fun sendExposure(pageId: String, eventName: String, eleName: String, limitedfree: Int, freeWord: String?) {
        // The first and fourth arguments are passed as empty strings, and the free flag is passed
        // on as an Int.
        LogReporter.reportAppEventWithCount("", eventName, pageId, "", eleName, limitedfree, freeWord)
    }

    fun reportHomeTabClick() {
        // The flag is "1" when the daily recommendation is currently free, else "0".
        val free = if (ZenraTroManager.isDailyRecomFree()) "1" else "0"
        sendEvent("HomeTab", "限免引导", "click_Home_DailyRecom", free, "")
    }

    fun reportDailyRecomClick(freeWord: String) {
        // The click reports for DailyRecom, PlayCard, Minibar and MusicPlaying all send a fixed
        // "0" flag and carry the shown free text as freeword.
        sendEvent("DailyRecom", "限免引导", "click_DailyRecom_free", "0", freeWord)
    }

    fun reportPlayCardClick(freeWord: String) {
        sendEvent("PlayCard", "限免引导", "click_PlayCard_free", "0", freeWord)
    }

    fun reportMinibarClick(freeWord: String) {
        sendEvent("Minibar", "限免引导", "click_Minibar_free", "0", freeWord)
    }

    fun reportMusicPlayingClick(freeWord: String) {
        sendEvent("MusicPlaying", "限免引导", "click_MusicPlaying_free", "0", freeWord)
    }

    fun reportHomeLikeRecClick() {
        val free = if (ZenraTroManager.isLikeRecFree()) "1" else "0"
        sendEvent("HomeTab", "限免引导", "click_Home_LikeRec", free, "")
    }

    fun reportHomeLikeRecExposure(freeWord: String?) {
        sendExposure("HomeTab", "exp_Home_LikeRec", "猜你喜欢",
            if (ZenraTroManager.isLikeRecFree()) 1 else 0, freeWord)
    }

    fun reportHomeDailyRecomExposure(pageId: String) {
        sendExposure(pageId, "exp_Home_DailyRecom", "每日推荐",
            if (ZenraTroManager.isDailyRecomFree()) 1 else 0, "")
    }

    fun reportLikeRecExposure(pageId: String) {
        sendExposure(pageId, "exp_Home_LikeRec", "猜你喜欢",
            if (ZenraTroManager.isLikeRecFree()) 1 else 0, "")
    }

    fun reportPlayCardExposure(freeWord: String?) {
        val music = ServiceHub.getPlayerEvents().currentMusic
        // Nothing is sent when no track is playing or when the current track is not limited-free;
        // when something is sent, the flag is fixed at 1.
        if (music != null && ZenraTroManager.isZenraTroMusic(music)) {
            sendExposure("PlayCard", "exp_PlayCard_free", "限免引导", 1, freeWord)
        }
    }

    fun reportMinibarExposure(freeWord: String?) {
        val music = ServiceHub.getPlayerEvents().currentMusic
        if (music != null && ZenraTroManager.isZenraTroMusic(music)) {
            sendExposure("Minibar", "exp_Minibar_free", "限免引导", 1, freeWord)
        }
    }

    /**
     * Called from ZenraTroPayBar with the banner's current text each time it is shown.
     */
    fun reportMusicPlayingExposure(freeWord: String?) {
        sendExposure("MusicPlaying", "exp_MusicPlaying_free", "限免引导",
            if (ZenraTroManager.isLikeRecFree()) 1 else 0, freeWord)
    }
}
