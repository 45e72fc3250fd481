/*
 * Singleton that runs audio ads inside normal playback: it listens to player events, asks for a
 * new ad whenever a regular song starts, and plays the chosen ad as a queued track through the
 * main play proxy. Regular songs are collected into a short history that is sent with each
 * request. The entity picked by the base handleRespEntity is stored by loadAd for a later
 * playAdWithCallback. statusValue tracks the ad's playback (-1 idle, 0 once playAd starts, 1 once
 * the ad track is queued), and going back to -1 marks the ad as played, resets the presenter state
 * and hides the view. init must run first to attach the play-event observer.
 */
package v5

import app.manager.ServiceHub
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.mod.ad.MusicAdPresenter
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.AudioAdMusic
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.ad.tencent.log.reporter.TencentAdErrorReporter
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter
import cn.zenrevik.mod.ad.tencent.log.reporter.TencentAudioAdReporter
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.service.MainService
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.service.PlayProxy
import d5.AdCache
import frequency.AdFrequencyControl
import adview.AudioAdView
import adview.AdView
import m5.AdCacheImpl
import n5.AdConfigManager
import tencententity.AdEntity
import u5.AudioRequestManager
import u5.AdRequestManager
import event.EventBus
import event.EventType
import player.listener.EmptyPlayDelegateListener
import java.util.LinkedList
import java.util.Queue

object TencentAudioAdMgr : BaseTencentAdPresenter<AudioAdView>(), MusicAdPresenter {
    // 广告播放状态，-1 表示未在播放
    private var statusValue: Int = -1

    /**
     * Holds up to two recent regular songs, oldest first; addToQueue trims it and
     * requestAdInternal sends it along with the current song.
     */
    private val pendingMusics: Queue<Music> = LinkedList()
    private var curAudioAdEntity: AdEntity? = null
    private var curAudioAdMusic: AudioAdMusic? = null
    private val requestManager: AudioRequestManager = AudioRequestManager()
    /**
     * Cache used for the ad's file path and by isEntityPrepared; getAdCache hands the base class
     * the separate adCacheImpl instance instead.
     */
    private val audioAdCache: AdCache<AdEntity> = AdCacheImpl()
    private val adCacheImpl = AdCacheImpl()

    private val reporterImp = TencentAudioAdReporter()

    override fun getReporter(): TencentAdErrorReporter {
        return reporterImp
    }

    override fun getAdCache(): AdCache<AdEntity> {
        return adCacheImpl
    }

    override fun getStatus(): Int {
        return statusValue
    }

    /**
     * Play-event listener; isAdMusic records whether the last played or queued track had musicFrom
     * 2, the value createAudioAdMusic gives ad tracks, and later progress, error and shuffle
     * events count as ad events only while it is set.
     */
    private val playControlObserver: EmptyPlayDelegateListener = object : EmptyPlayDelegateListener() {
        private var isAdMusic = false
        override fun onMusicPlay(music: Music) {
            super.onMusicPlay(music)
            isAdMusic = music.musicFrom == 2
            if (!isAdMusic) {
                // Each regular song that starts playing triggers a new ad request built from the
                // song history plus this song.
                requestAdInternal(music)
            }
            KwLog.logInfo(TAG, "IPlayControlObserver_Play music: " + music.rid + "-" + music.name
                    + " isAdMusic: " + isAdMusic)
        }

        override fun onMusicQueued(music: Music) {
            super.onMusicQueued(music)
            isAdMusic = music.musicFrom == 2
            KwLog.logInfo(TAG, "IPlayControlObserver_RealPlay music: " + music.rid + "-" + music.name
                    + " isAdMusic: " + isAdMusic)
            if (isAdMusic) {
                // Status 1 marks the ad track as queued; the Start event is reported only if an
                // entity was loaded.
                setStatus(1)
                curAudioAdEntity?.let { getReporter().reportAudioAdEvent(ITencentAdReporter.AudioAdEvent.Start, it) }
            } else {
                addToQueue(music)
            }
        }

        override fun onProgressChanged(currentMs: Int, totalMs: Int) {
            super.onProgressChanged(currentMs, totalMs)
            if (isAdMusic) {
                // The total length is the entity's duration times 1000, so a duration of 15
                // reports a total of 15000 against currentMs.
                curAudioAdEntity?.let { entity ->
                    getReporter().reportProgress(currentMs, entity.duration * 1000, entity)
                }
            }
        }

        override fun onPlayError(errorCode: PlayDelegate.ErrorCode) {
            super.onPlayError(errorCode)
            KwLog.logInfo(TAG, "IPlayControlObserver_PlayFailed: $isAdMusic")
            if (isAdMusic) {
                curAudioAdEntity?.let {
                    getReporter().reportPlayError(it.audioUrl, errorCode)
                }
                setStatus(-1)
            }
            // Cleared whatever the track was, so later events do not count as ad events until the
            // next ad track plays or is queued.
            isAdMusic = false
        }

        override fun onShuffleChanged(isShuffle: Boolean) {
            super.onShuffleChanged(isShuffle)
            KwLog.logInfo(TAG, "IPlayControlObserver_PlayStop: $isAdMusic curAudioAdEntity:$curAudioAdEntity")
            // A shuffle change during an ad is treated as its end: Complete is reported, status
            // returns to -1, and the entity is dropped, so playAdWithCallback has nothing to play
            // until loadAd runs again.
            if (isAdMusic) {
                curAudioAdEntity?.let {
                    getReporter().reportAudioAdEvent(ITencentAdReporter.AudioAdEvent.Complete, it)
                }
                setStatus(-1)
                curAudioAdEntity = null
            }
            isAdMusic = false
        }
    }

    private fun createAudioAdMusic(entity: AdEntity): AudioAdMusic {
        val music = AudioAdMusic(entity)
        // rid -1 and musicFrom 2 mark the track as an ad, which the play listener checks; filePath
        // points at the copy in audioAdCache.
        music.rid = -1L
        music.musicFrom = 2
        music.name = entity.title
        music.artist = entity.artist
        music.album = entity.album
        music.filePath = audioAdCache.getCachePath(entity)
        music.imageUrl = entity.imageUrl
        return music
    }

    private fun addToQueue(music: Music) {
        // Only songs with musicFrom 0 are kept, and once more than two are held the oldest is
        // dropped; for example, [a, b] plus c becomes [b, c].
        if (music.musicFrom == 0) {
            pendingMusics.add(music)
        }
        if (pendingMusics.size > 2) {
            pendingMusics.poll()
        }
    }

    private fun onRequested() {
        KwLog.logInfo(TAG, "onRequested")
    }

    private fun requestAdInternal(lastMusic: Music) {
        if (!isAdEnabled) {
            KwLog.logInfo(TAG, "广告未打开")
            return
        }
        if (!AdConfigManager.needRequest()) {
            KwLog.logInfo(TAG, "不需要请求")
            return
        }
        KwLog.logInfo(TAG, "requestRes")
        state = IAdPresenter.State.Init

        //组装请求数据，并请求
        val tempQueue: MutableList<Music?> = ArrayList()
        tempQueue.addAll(pendingMusics)
        tempQueue.add(lastMusic) //添加当前歌曲
        // createRequest always returns the same requestManager, so the music list is set on that
        // shared instance before startRequest.
        val request = createRequest()
        request.setMusicList(tempQueue)
        startRequest()
    }

    private fun setStatus(status: Int) {
        // Repeated statuses are ignored, so setting -1 twice calls AdConfigManager.onAdPlayed only
        // once.
        if (status == statusValue) {
            return
        }
        statusValue = status
        if (status == -1) {
            AdConfigManager.onAdPlayed()
            KwLog.logInfo(TAG, "已经播放广告完成或用户跳过")
            state = IAdPresenter.State.Init
            view?.hide()
        }
    }

    /**
     * 是否开启了广告
     */
    private val isAdEnabled: Boolean
        get() = isAudioAdTypeEnabled && !UserInfoHelper.isLoginSession()


    /**
     * 音频广告类型是否开启
     */
    private val isAudioAdTypeEnabled: Boolean
        get() = AdFrequencyControl.isAdTypeEnabled(AdType.TencentAudio)

    /**
     * 广告是否正在播放中.
     */
    private val isAdPlaying: Boolean
        get() = getStatus() == 0 || getStatus() == 1 || getStatus() == 2

    /**
     * Status 0 is set before playMusic, so isAdPlaying is already true while the play request
     * runs. The listener's onAdComplete gets the ad track before playback starts, and a code other
     * than SUCCESS resets the status to -1 without showing the view.
     */
    private fun playAd(entity: AdEntity, musicAdListener: MusicAdPresenter.MusicAdListener?): Boolean {
        var ret = false
        curAudioAdMusic = createAudioAdMusic(entity)
        curAudioAdMusic?.let {
            setStatus(0)
            musicAdListener?.onAdComplete(it)
            val errorCode = MainService.getPlayProxy().playMusic(it, false, 0)
            ret = errorCode === PlayProxy.ErrorCode.SUCCESS
            KwLog.logError(TAG, "playAd code: $errorCode ret: $ret")
            if (ret) {
                view?.show(entity)
                KwLog.logError(TAG, "audioAdView.show curAudioAdEntity: $curAudioAdEntity")
            } else {
                setStatus(-1)
            }
        }

        return ret
    }

    private fun isEntityPrepared(entity: AdEntity): Boolean {
        return audioAdCache.isCached(entity)
    }

    /**
     * Returns true unless an ad is playing and still before its skip point; disabled ads, status
     * -1, or a player in STOP or INIT all count as ready.
     */
    override fun isReady(): Boolean {
        if (!isAdEnabled) {
            return true
        }
        // 广告不在播放中，屏蔽之
        if (!isAdPlaying) {
            return true
        }
        val status = ServiceHub.getPlayerEvents().status
        // 广告资源未加载完成
        if (status === PlayProxy.Status.STOP || status === PlayProxy.Status.INIT) {
            return true
        }
        // With skipTime 5 the limit is 5000, so position 3000 returns false and 6000 returns true;
        // with no entity the limit is 0 and the result is true.
        val timeToStart = (curAudioAdEntity?.skipTime ?: 0) * 1000 > ServiceHub.getPlayerEvents().currentPos
        //尚未开播
        return !timeToStart
    }

    override fun init() {
        // The requests in requestAdInternal and the status updates come from this observer, so
        // playback triggers no ad request until init has run.
        EventBus.getInstance().attachObserver(EventType.PLAY_CONTROL, playControlObserver)
        // 请求音频广告
        requestInitialAd()
    }

    fun requestInitialAd() {
        // 请求音频广告
        AdConfigManager.request { onRequested() }
    }

    override fun createRequest(): AdRequestManager {
        return requestManager
    }

    override fun loadAd(adEntity: AdEntity): IAdPresenter.State {
        // Only stores the entity and returns Loaded; playback waits for playAdWithCallback.
        curAudioAdEntity = adEntity
        return IAdPresenter.State.Loaded
    }

    override fun skip(): Boolean {
        KwLog.logInfo(TAG, "skip isAdPlaying:$isAdPlaying")
        var skip = true
        // When no ad is playing, skip returns true without calling the base skip; otherwise the
        // Skip event is reported only if the base skip succeeds.
        if (isAdPlaying) {
            skip = super.skip()
            if (skip) {
                curAudioAdEntity?.let { getReporter().reportAudioAdEvent(ITencentAdReporter.AudioAdEvent.Skip, it) }
            }
        }
        return skip
    }

    override fun getCurrentAudioAdMusic(): Music? {
        return curAudioAdMusic
    }

    override fun getType(): AdType {
        return AdType.TencentAudio
    }

    override fun playAdWithCallback(musicAdListener: MusicAdPresenter.MusicAdListener?): Boolean {
        // Returns false when no entity is loaded; an entity missing from audioAdCache also resets
        // the status to -1.
        return curAudioAdEntity?.let {
            if (isEntityPrepared(it)) {
                playAd(it, musicAdListener)
            } else {
                KwLog.logInfo(TAG, "playAd entity prepared false")
                setStatus(-1)
                false
            }
        } ?: false

    }

    override fun stop(): Boolean {
        // Returns true only when it ended a playing ad.
        return if (isAdPlaying) {
            setStatus(-1)
            true
        } else false
    }

    private val imageClickListener: AdView.AdViewClickListener = object : AdView.AdViewClickListener {
        override fun onViewReady(view: AdView<*>) {

        }

        override fun onClick(view: AdView<*>) {
            // Only views whose data is an AdEntity report a click.
            val data = view.data
            (data as? AdEntity)?.let {
                getReporter().reportImageAdEvent(ITencentAdReporter.ImageAdEvent.Click, it)
            }
        }
    }

    private val imageLoadListener: AdView.AdViewLoadListener = object : AdView.AdViewLoadListener {
        override fun onImageLoaded(view: AdView<*>, success: Boolean) {
            KwLog.logInfo(TAG, "onImageLoaded success:$success")
            // A failed image load is reported as IMAGE_DOWNLOAD_FAIL with the last request url; a
            // successful one reports a View event for the view's entity.
            if (!success) {
                getReporter().reportError(currentUrl, ITencentAdReporter.ShowError.IMAGE_DOWNLOAD_FAIL)
            } else {
                val data = view.data
                KwLog.logInfo(TAG, "onImageLoaded entity:$data")
                (data as? AdEntity)?.let {
                    getReporter().reportImageAdEvent(ITencentAdReporter.ImageAdEvent.View, it)
                }
            }
        }
    }

    override fun attachView(view: AudioAdView) {
        // Listeners are attached after the base attach, so the attached view reports clicks and
        // image loads through this manager's reporter.
        super.attachView(view)
        view.setClickListener(imageClickListener)
        view.setLoadListener(imageLoadListener)
    }

    private const val TAG = "TencentAudioAdMgr"
}
