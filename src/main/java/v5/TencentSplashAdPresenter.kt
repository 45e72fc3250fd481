/*
 * Splash presenter that plays a Tencent audio ad through its own player while the splash view
 * shows the entity. When the base handleRespEntity picks an entity, loadAd prepares a new player
 * and hands the entity and the view to the display callback. Player callbacks report start,
 * progress and completion, and completion tells the registered listener that the presenter is
 * ready. Skip or open-ad results stop and release the player, and isReady follows the display's
 * skip offset.
 */
package v5

import cn.zenrevik.mod.ad.SplashAdDisplay
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter
import cn.zenrevik.mod.ad.tencent.log.reporter.TencentReporter
import cn.zenrevik.mod.ad.tencent.player.TencentAudioAdPlayer
import cn.zenrevik.base.log.KwLog
import d5.AdPlayer
import d5.AdCache
import ad.view.AdView as ObservableAdPresenter
import adview.SplashAdView
import m5.AdCacheImpl
import tencententity.AdEntity
import u5.SplashRequestManager
import u5.SplashRequestManagerImpl

class TencentSplashAdPresenter : BaseTencentAdPresenter<SplashAdView>(), ObservableAdPresenter<SplashAdView> {

    private val requestManager: SplashRequestManager = SplashRequestManagerImpl()
    private var player: AdPlayer<AdEntity>? = null
    private val reporterImpl = TencentReporter()

    override fun getAdCache(): AdCache<AdEntity> {
        return cache
    }

    override fun getReporter(): ITencentAdReporter {
        return reporterImpl
    }

    override fun getType(): AdType {
        return AdType.TencentSplash
    }

    /**
     * Listener notified from onPlayerComplete; setCallback replaces it, and null removes it.
     */
    private var readyListener: ObservableAdPresenter.Listener? = null

    override fun setCallback(listener: ObservableAdPresenter.Listener?) {
        readyListener = listener
    }

    private val cache = AdCacheImpl()
    private val display = SplashDisplayCallback()

    private inner class SplashDisplayCallback : SplashAdDisplay() {
        override fun onShowFinish(success: Boolean) {
            KwLog.logInfo(TAG, "onShowFinish $success")
            state = if (success) IAdPresenter.State.Success else IAdPresenter.State.Fail
        }

        override fun canContinue(): Boolean {
            // Display may continue only while the state compares below Success in
            // IAdPresenter.State order, so once Success or a later state is set it stops.
            return currentState() < IAdPresenter.State.Success
        }
    }

    private fun createPlayer(data: AdEntity): AdPlayer<AdEntity> {
        // Each callback keeps the entity it was created for, so events from a player report
        // against that player's own ad.
        return TencentAudioAdPlayer().apply {
            setOnPreparedListener { onPlayerPrepared(data, it) }
            setOnCompletionListener { onPlayerComplete(data, it) }
            setOnErrorListener { adPlayer, what, extra ->
                onPlayErrorRelease(adPlayer, what, extra)
            }
            setProgressListener { adPlayer, current, total ->
                reportPlayerError(data, adPlayer, current, total)
            }
        }
    }

    private fun onPlayErrorRelease(player: AdPlayer<AdEntity>?, of: Int, extra: Int) {
        KwLog.logInfo(TAG, "onPlayError player:$player,what:$of,extra:$extra")
        player?.release()
    }

    private fun onPlayerPrepared(data: AdEntity, player: AdPlayer<AdEntity>?) {
        KwLog.logInfo(TAG, "onPrepared player:$player")
        getReporter().reportAudioAdEvent(ITencentAdReporter.AudioAdEvent.Start, data)
    }

    /**
     * Only forwards progress to reportProgress; the player argument is unused.
     */
    private fun reportPlayerError(data: AdEntity, player: AdPlayer<AdEntity>?, current: Int, total: Int) {
        getReporter().reportProgress(current, total, data)
    }

    private fun onPlayerComplete(data: AdEntity, player: AdPlayer<AdEntity>?) {
        KwLog.logInfo(TAG, "onComplete player:$player")
        getReporter().reportAudioAdEvent(ITencentAdReporter.AudioAdEvent.Complete, data)
        // The listener is told the presenter is ready before the player is released.
        readyListener?.onPresenterReady(this)
        player?.release()
    }

    override fun loadAd(adEntity: AdEntity): IAdPresenter.State {
        // When isRequested is false, the entity is only accepted as Loaded and no player is
        // created.
        if (isRequested) {
            // Any previous player is released first, so only one is held at a time.
            player?.release()
            val p = createPlayer(adEntity).also { player = it }
            val code = p.prepare(adEntity)
            KwLog.logInfo(TAG, "play code $code $adEntity")
            // A nonzero prepare code counts as failure: it is reported, the player is discarded
            // and Fail is returned, so the base loop tries the next entity.
            if (code != 0) {
                getReporter().reportError(currentUrl, ITencentAdReporter.ShowError.PLAYER_ERROR)
                p.release()
                player = null
                return IAdPresenter.State.Fail
            }

            // With a view attached, the ad is displayed and Showing is returned; with none, the
            // prepared player stays and Loaded is returned.
            view?.let {
                display.display(adEntity, it)
                return IAdPresenter.State.Showing
            }
        }
        return IAdPresenter.State.Loaded
    }

    override fun createRequest(): SplashRequestManager {
        return requestManager
    }

    /**
     * Ready once the display's skip offset has reached zero or below.
     */
    override fun isReady(): Boolean = display.skipOffset <= 0

    override fun notifyResult(state: IAdPresenter.State) {
        super.notifyResult(state)
        // Only Skip and OpenAd end the audio early; the player is stopped, released and cleared
        // after the base reporting.
        if (state == IAdPresenter.State.Skip || state == IAdPresenter.State.OpenAd) {
            player?.let {
                it.stop()
                it.release()
                player = null
                KwLog.logInfo(TAG, "mPlayer release")
            }
        }

    }

    companion object {
        private const val TAG = "TencentSplashAdPresenter"
    }
}
