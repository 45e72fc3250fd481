/*
 * Shows a splash ad in a SplashAdView and runs its countdown on the main thread. display stores
 * the ad's skipOffset, then on the Main scope registers onImageLoadListener and binds the data.
 * When the image load is reported, the listener finishes with false on failure. It finishes at
 * once with true when there is no countdown. Otherwise it reports a Tencent view event for
 * AdEntity data and counts down once per second. Subclasses supply onShowFinish and canContinue;
 * the countdown polls canContinue to stop early.
 */
package cn.zenrevik.mod.ad

import adview.AdView
import adview.SplashAdView
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter
import skin.api.SplashAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import v5.TencentAudioAdMgr
import tencententity.AdEntity

abstract class SplashAdDisplay {
    private val scope = CoroutineScope(Dispatchers.Main)

    abstract fun onShowFinish(finish: Boolean)

    abstract fun canContinue(): Boolean
    var skipOffset: Int = 0

    private val onImageLoadListener = object : AdView.AdViewLoadListener {
        override fun onImageLoaded(view: AdView<*>, success: Boolean) {
            KwLog.logDebug(TAG, "onImageLoaded $success data $view")
            if (!success) {
                onShowFinish(false)
                return
            }
            val data = view.data
            // The countdown length in seconds comes from versionCode; null data gives 0, which
            // finishes immediately with true.
            val duration = data?.versionCode ?: 0
            if (view !is SplashAdView || duration <= 0) {
                onShowFinish(true)
                return
            }
            if (data is AdEntity) {
                TencentAudioAdMgr.getReporter().reportImageAdEvent(ITencentAdReporter.ImageAdEvent.View, data)
            }

            // Counts the display time down once per second and updates the skip button text
            scope.launch {
                var duration = duration
                while (isActive && duration > 0 && canContinue()) {
                    if (skipOffset > 0) {
                        view.setSkipText("跳过广告 $skipOffset s")
                        skipOffset--
                    } else {
                        view.setSkipText("跳过广告")
                    }
                    KwLog.logDebug(
                        TAG,
                        "duration $duration skipOffset $skipOffset"
                    )
                    duration--
                    delay(1000)
                }

                KwLog.logDebug(TAG, "launch onShowFinish")
                onShowFinish(true)
            }
        }
    }

    fun display(entity: SplashAd, view: SplashAdView) {
        // The countdown decrements this shared field, so a new display call resets it.
        skipOffset = entity.skipOffset
        scope.launch {
            KwLog.logDebug(
                TAG,
                "isActive:$isActive view: ${view.toString()}"
            )

            // The listener is set before bindData so it is in place when the bound data's image
            // load is reported.
            view.setImageLoadListener(onImageLoadListener)
            view.bindData(entity)
        }
    }

    companion object {
        private const val TAG = "SplashAdDisplay"
    }
}
