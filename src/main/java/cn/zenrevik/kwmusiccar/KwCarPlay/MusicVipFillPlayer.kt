/*
 * Charges a list of songs through KwApi.chargeMusics at FLUENT quality, then plays the result with
 * PlayController. It either replaces the queue at an index or plays the list. On success the
 * charged list is played, and on failure the original list. One shared AtomicLong tags each
 * request. Every later request, and every PLAY_CONTROLLER view event seen by the observer, bumps
 * it. A callback whose tag no longer equals the counter drops its result, so only the newest
 * action plays. The observer is attached in the object's init, on first use of the object.
 */
package cn.zenrevik.kwmusiccar.KwCarPlay

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.open.KwApi
import cn.zenrevik.open.MusicListCallback
import cn.zenrevik.open.base.MusicChargeType
import event.EventBus
import events.EventKeys
import listener.ViewListener
import java.util.concurrent.atomic.AtomicLong

/**
 * 描述：播放歌曲
 */
object MusicVipFillPlayer {
    /**
     * Shared by the observer and every request; its only job is to mark which charge request is
     * still current.
     */
    private val indexCounter = AtomicLong(0L)

    /**
     * Each callback only logs and bumps the counter, which invalidates any charge request still
     * waiting.
     */
    private val observer = object : ViewListener {
        override fun onViewShow() {
            KwLog.logDebug("KwJarPatch", "IKwPlayControllerObserver_PlayTingShu-index:" + indexCounter.incrementAndGet())
        }

        override fun onViewHide() {
            KwLog.logDebug("KwJarPatch", "IKwPlayControllerObserver_ReplaceAndPlay-index:" + indexCounter.incrementAndGet())
        }

        override fun onViewRefresh() {
            KwLog.logDebug("KwJarPatch", "IKwPlayControllerObserver_InsertPlay-index:" + indexCounter.incrementAndGet())
        }

        override fun onViewReset() {
            KwLog.logDebug("KwJarPatch", "IKwPlayControllerObserver_PlayRadio-index:" + indexCounter.incrementAndGet())
        }

        override fun onViewDestroy() {
            KwLog.logDebug("KwJarPatch", "IKwPlayControllerObserver_PlayFm-index:" + indexCounter.incrementAndGet())
        }
    }

    init {
        EventBus.getInstance().attach(EventKeys.PLAY_CONTROLLER, observer)
    }

    @JvmStatic
    fun fillMusicsVipInfoAndPlay(musics: List<Music>, replaceAndPlay: Boolean, index: Int, duration: Int) {
        if (musics.isEmpty()) {
            KwLog.logDebug("KwJarPatch", "fillMusicsVIPInfoAndPlay-null-return")
            return
        }
        // Example: this request takes 5. If a view event arrives before the charge answers, the
        // counter moves to 6; the callback then sees 6 != 5 and returns without playing.
        val requestIndex = indexCounter.incrementAndGet()
        KwLog.logDebug("KwJarPatch", "fillMusicsVIPInfoAndPlay-requestIndex:$requestIndex")
        KwApi.chargeMusics(1, MusicQuality.FLUENT.ordinal, musics, object : MusicListCallback {

            // A failed charge still plays, using the original musics, as long as this request is
            // the newest.
            override fun onFailure(msg: String) {
                val curIndex = indexCounter.get()
                KwLog.logDebug("KwJarPatch", "fillMusicsVIPInfoAndPlay-onChargeSuccess-fail-msg:$msg requestIndex:$requestIndex curIndex:$curIndex")
                // 只处理最近一次请求的结果
                if (requestIndex != curIndex) return
                if (replaceAndPlay) {
                    PlayController.getInstance().replaceAndPlayAt(musics, index, duration)
                } else {
                    PlayController.getInstance().playMusicList(musics, index, duration)
                }
            }

            // Plays the list returned by the charge rather than the input; list1 is not read.
            override fun onMusicListLoaded(list: List<Music?>, list1: List<MusicChargeType?>?) {
                val curIndex = indexCounter.get()
                KwLog.logDebug("KwJarPatch", "fillMusicsVIPInfoAndPlay-onChargeSuccess-requestIndex:$requestIndex curIndex:$curIndex")
                if (requestIndex != curIndex) return
                if (replaceAndPlay) {
                    PlayController.getInstance().replaceAndPlayAt(list, index, duration)
                } else {
                    PlayController.getInstance().playMusicList(list, index, duration)
                }
            }
        })
    }
}
