/*
 * Picks and shows one splash ad from an ordered list of presenters and reports the outcome to a
 * single OnSplashAdShowListener. initPresenters rebuilds the list with the Tencent presenter
 * before the Kw one, each added only when AdFrequencyControl enables its type. It registers this
 * object as each presenter's listener and callback. attachView hands the view to every presenter.
 * start then calls load() on all of them and makes the first one current. onStateChanged acts only
 * for the current presenter: it shows it once Loaded, forwards outcomes, and on Fail moves to the
 * next via pullNext. Three timestamps (load start, load success, last notification) give
 * getInitTime and getShowTime.
 */
package cn.zenrevik.mod.ad

import adview.SplashAdView
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.mod.ad.ISplashAdMgr.OnSplashAdShowListener
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.userinfo.UserInfoHelper
import skin.api.SplashAd
import frequency.AdFrequencyControl
import kwad.KwSplashAdPresenter
import ad.view.AdView
import v5.TencentSplashAdPresenter

object SplashAdMgr : ISplashAdMgr, IAdPresenter.AdPresenterListener<SplashAdView>, AdView.Listener {
    private var startTime: Long = 0//load splash
    private var loadTime: Long = 0 // load success
    private var finishTime: Long = 0 // ad show finish

    private var showListener: OnSplashAdShowListener? = null
    private var presenters = mutableListOf<AdView<SplashAdView>>()
    /**
     * -1 means no presenter pulled yet; pullNext pre-increments, so the first pull yields index 0.
     */
    private var currentIndex = -1
    private var currentPresenter: AdView<SplashAdView>? = null
    private var audioFinishListener: ISplashAdMgr.SplashAdCallback? = null

    private fun notifyListener(data: SplashAd?, state: OnSplashAdShowListener.State) {
        KwLog.logDebug("SplashAdMgr", "callback: $state")
        // Every notification restamps finishTime, including NoAd, so getShowTime measures up to
        // the latest report.
        finishTime = System.currentTimeMillis()
        showListener?.onAdShow(data, state)
    }

    private fun isSplashEnabled(): Boolean {
        // Splash ads run only when TencentAudio is enabled by frequency control and
        // UserInfoHelper.isLoginSession() is false.
        return isTencentAudioEnabled() && !UserInfoHelper.isLoginSession()
    }

    private fun isTencentAudioEnabled(): Boolean = AdFrequencyControl.isEnabled(AdType.TencentAudio)

    /**
     * Clamped so an unset loadTime cannot give a negative value: startTime 1000 with loadTime 0
     * yields 0, not -1000.
     */
    override fun getInitTime(): Long = (loadTime - startTime).coerceAtLeast(0L)

    override fun initPresenters() {
        presenters = mutableListOf()

        if (AdFrequencyControl.isEnabled(AdType.TencentSplash)) {
            TencentSplashAdPresenter().apply {
                setListener(this@SplashAdMgr)
                setCallback(this@SplashAdMgr)
            }.run {
                presenters.add(this)
            }
        }
        if (AdFrequencyControl.isEnabled(AdType.KwSplash)) {
            KwSplashAdPresenter().apply {
                setListener(this@SplashAdMgr)
                setCallback(this@SplashAdMgr)
            }.run {
                presenters.add(this)
            }
        }
    }

    /**
     * Forwards to audioFinishListener when one is set.
     */
    override fun onPresenterReady(presenter: AdView<*>) {
        KwLog.logDebug("SplashAdMgr", "onAudioFinish $presenter")
        audioFinishListener?.onAudioFinish()
    }

    override fun detachView() {
        KwLog.logDebug(
            "SplashAdMgr",
            "detachView source ${getSource()} initTime:${getInitTime()} showTime:${getShowTime()}"
        )
        presenters.forEach {
            it.detachView()
        }
    }

    override fun onStateChanged(presenter: IAdPresenter<SplashAdView>, state: IAdPresenter.State) {
        KwLog.logDebug("SplashAdMgr", "onStateChanged $state presenter $presenter")
        // Events from a non-current presenter are dropped. For example, the Kw presenter reaching
        // Loaded while Tencent is current is not shown.
        if (presenter != currentPresenter) {
            return
        }

        val data = presenter.view?.data
        when (state) {
            IAdPresenter.State.Loaded -> {
                KwLog.logDebug("SplashAdMgr", "showAd $presenter")
                loadTime = System.currentTimeMillis()
                presenter.show()
            }
            IAdPresenter.State.Success -> {
                notifyListener(data, OnSplashAdShowListener.State.Finish)
            }
            IAdPresenter.State.OpenAd -> {
                notifyListener(data, OnSplashAdShowListener.State.OpenAd)
            }
            IAdPresenter.State.Skip -> {
                notifyListener(data, OnSplashAdShowListener.State.Skip)
            }
            IAdPresenter.State.ForceStop -> {
                notifyListener(data, OnSplashAdShowListener.State.Finish)
            }
            IAdPresenter.State.Fail -> {
                // Fall back to the next presenter; report NoAd when none is left
                pullNext()?.run {
                    KwLog.logDebug("SplashAdMgr", "showAd next $this")
                    show()
                    return
                }
                notifyListener(data, OnSplashAdShowListener.State.NoAd)
            }
            else -> {

            }
        }
    }

    private fun pullNext(): AdView<SplashAdView>? {
        ++currentIndex
        // Out of range yields null, which is also stored as currentPresenter. After exhaustion,
        // isIdle returns true and getSource returns "null".
        return if (currentIndex in 0 until presenters.size) {
            presenters[currentIndex]
        } else {
            null
        }.also {
            currentPresenter = it
            KwLog.logDebug(
                "SplashAdMgr",
                "pull: $it"
            )
        }
    }

    override fun getShowTime(): Long = (finishTime - loadTime).coerceAtLeast(0L)

    override fun isIdle(): Boolean {
        KwLog.logDebug(
            "SplashAdMgr",
            "it: $currentPresenter"
        )
        // Idle when there is no current presenter or it is still in Init.
        return currentPresenter?.let {
            it.getState() == IAdPresenter.State.Init
        } ?: true
    }

    override fun getSource(): String = currentPresenter?.getType().toString()

    override fun stopAd(stop: Boolean) {
        // Only the current presenter is detached, whatever stop says. Clearing it makes isIdle
        // true and makes later events ignored.
        currentPresenter?.detachView()
        currentPresenter = null
    }

    override fun attachView(view: SplashAdView?) {
        KwLog.logDebug(
            "SplashAdMgr",
            "attachView $view mPresenters: $presenters"
        )
        if (view == null) return
        presenters.forEach {
            it.attachView(view)
        }
    }

    override fun setOnSplashAdShowListener(listener: OnSplashAdShowListener?) {
        showListener = listener
    }

    override fun start() {
        // When disabled, start returns without notifying the listener.
        if (!isSplashEnabled()) {
            KwLog.logDebug(
                "SplashAdMgr",
                "广告未打开"
            )
            return
        }

        startTime = System.currentTimeMillis()
        // The first presenter becomes current; load() is called on every presenter, the first
        // included.
        presenters.forEachIndexed { index, adPresenter ->
            if (index == 0) {
                currentIndex = index
                currentPresenter = adPresenter
            }
            adPresenter.load()
        }

        KwLog.logDebug(
            "SplashAdMgr",
            "start $currentPresenter"
        )
        // An empty presenter list leaves currentPresenter null, so NoAd is reported at once.
        if (currentPresenter == null) {
            notifyListener(null, OnSplashAdShowListener.State.NoAd)
        }
    }
}
