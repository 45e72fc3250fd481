/*
 * Connects the audio-ad presenter held by AdManager.INSTANCE to the app: init starts it and
 * attaches adListener, and release shuts it down. isAdReady and canSkip read the presenter's
 * isReady flag, and canSkip also shows a toast when it is false. isAdPlaying instead checks
 * whether the player's current track has sourceType 2. Once the view accepts ad data, the listener
 * starts two NET jobs for the presenter's music, then marks itself loaded. A click opens the click
 * URL or falls back to a text dialog.
 */
package cn.zenrevik.mod.ad

import adview.AudioAdView
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import skin.api.AdBean
import app.manager.ServiceHub
import app.manager.ToastUtil

object AudioAdUtils {
    /**
     * 音频广告初始化
     */
    fun init() {
        // isShowAd is a constant true, so the presenter is always initialised and attached.
        val isShowAd = true
        KwLog.logDebug("AudioAdUtils", "init: isShowAd: $isShowAd")
        if (isShowAd) {
            with(AdManager.INSTANCE) {
                musicAdPresenter.init()
                musicAdPresenter.attachView(adListener)
            }
        }
    }

    /**
     * 是否音频广告可以播放
     */
    fun isAdReady(): Boolean = AdManager.INSTANCE.musicAdPresenter.isReady

    /**
     * 是否能广告结束 不是播放结束
     */
    fun canSkip(): Boolean = isAdReady().also {
        if (!it) {
            ToastUtil.showToast("当前播放广告无法跳过")
        }
    }

    /**
     * 是否正在播放广告
     */
    fun isAdPlaying(): Boolean {
        // A null current track or sourceType compares unequal to 2, so the result is false.
        val isAdPlay = ServiceHub.getPlayerEvents().currentMusic?.sourceType.run { this == 2 }
        KwLog.logDebug("AudioAdUtils", "isAdPlaying: $isAdPlay")
        return isAdPlay
    }

    fun release() {
        AdManager.INSTANCE.musicAdPresenter.release()
    }

    private val adListener = object : AudioAdView() {
        // The jobs start only when super.setData accepted the data; `also` returns that same
        // Boolean to the caller.
        override fun setData(data: AdBean): Boolean = super.setData(data).also { accepted ->
            if (accepted) {
                KwThreadPool.runThread(KwThreadPool.JobType.NET,
                    AudioAdLyricTask(AdManager.INSTANCE.musicAdPresenter.music)
                )
                KwThreadPool.runThread(KwThreadPool.JobType.NET,
                    AdLyricFilter(AdManager.INSTANCE.musicAdPresenter.music)
                )


                setLoaded(true)
            }
        }

        override fun onClick() {
            super.onClick()
            data?.let { adBean ->
                MainActivity.getActiveInstance()?.run {
                    // A non-empty clickUrl wins, and content is shown only when there is no
                    // clickUrl. Nothing happens when both are empty or no MainActivity is active.
                    if (adBean.clickUrl.isNullOrEmpty()) {
                        if (!adBean.content.isNullOrEmpty()) {
                            DialogUtils.showTextDialog(this, adBean.content)
                        }
                    } else {
                        openAdUrl(adBean.clickUrl)
                    }
                }
            }
        }

        override fun onClose() = Unit
        override fun onSkipResult(z: Boolean) {
            if (!z) {
                ToastUtil.showToast("当前播放广告无法跳过")
            }
        }

    }
}
