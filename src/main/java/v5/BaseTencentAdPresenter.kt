/*
 * Shared base for the Tencent ad presenters: it keeps the last ad response, picks the first
 * playable entity from it, and sends click, skip and request-result events to the subclass's
 * reporter. A response reaches handleRespEntity, which checks each entity for a resource, its time
 * window, the cache and the frequency limit before asking the subclass's loadAd to prepare it. The
 * first entity that loads as Success or Showing becomes currentEntity. Subclasses supply the
 * reporter, the cache and loadAd, and onResult records the request url that later error reports
 * carry.
 */
package v5

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter
import d5.AdCache
import frequency.AdFrequencyControl
import skin.api.SkinInfoProvider
import ad.view.BaseAdPresenter
import adview.AdView
import tencententity.AdEntity
import r5.AdResponse

abstract class BaseTencentAdPresenter<V : AdView<out SkinInfoProvider>> : BaseAdPresenter<AdResponse<AdEntity>, V>() {
    /**
     * Latest response handed to setData; handleRespEntity stores it even when it holds no ads.
     */
    private var response: AdResponse<AdEntity>? = null

    abstract fun getReporter(): ITencentAdReporter

    abstract fun loadAd(adEntity: AdEntity): IAdPresenter.State

    override fun getData(): AdResponse<AdEntity>? = response

    override fun setData(data: AdResponse<AdEntity>?) {
        response = data
    }

    /**
     * Entity most recently accepted by loadAd with Success or Showing; notifyResult reports clicks
     * and skips against it.
     */
    var currentEntity: AdEntity? = null
        private set

    /**
     * Url of the last request result, set in onResult and attached to the show-error reports.
     */
    var currentUrl: String? = null
        private set

    abstract fun getAdCache() : AdCache<AdEntity>

    private fun reportShowAdError(error: ITencentAdReporter.ShowError) {
        KwLog.logInfo(TAG, "reportShowAdError $error Url: $currentUrl")
        getReporter().reportError(currentUrl, error)
    }

    override fun handleRespEntity(data: AdResponse<AdEntity>) {
        KwLog.logInfo(TAG, "handleRespEntity: $data")
        setData(data)
        val serverTimeMills = data.serverTime
        val reqid = data.reqId

        val adCache = getAdCache()
        val entities = data.ads
        if (entities == null || entities.isEmpty()) {
            return
        }


        val currentMills = System.currentTimeMillis()
        // Uses the later of server time and device time, so a device clock that runs behind does
        // not let an expired ad pass the endTime check; for example, server 1000 and local 900
        // gives 1000.
        var current = if (serverTimeMills > currentMills) serverTimeMills else currentMills
        for (adEntity in entities) {
            if (adEntity == null) {
                continue
            }
            //没有资源
            if (!adEntity.hasResource()) {
                KwLog.logWarn(TAG, "adEntity: ${adEntity.title} 没有资源")
                reportShowAdError(ITencentAdReporter.ShowError.NO_AD)
                continue
            }
            //过期
            if (adEntity.endTime < current) {
                KwLog.logInfo(TAG, "adEntity: ${adEntity.title} 广告过期")
                reportShowAdError(ITencentAdReporter.ShowError.EXPIRED)
                continue
            }
            // Caching happens before the start-time check, so ads that have not begun yet are
            // still cached.
            adCache.cache(adEntity)
            //未开始
            if (adEntity.startTime > current) {
                KwLog.logWarn(TAG, "adEntity: ${adEntity.title} 还没开始")
                reportShowAdError(ITencentAdReporter.ShowError.NOT_START)
                continue
            }
            //没缓存
            if (!adCache.isCached(adEntity)) {
                KwLog.logWarn(TAG, "adEntity: ${adEntity.title} 还没缓存")
                reportShowAdError(ITencentAdReporter.ShowError.NOT_CACHE)
                continue
            }
            //太频繁
            if (!AdFrequencyControl.canAdShow(this.type, reqid, current)) {
                KwLog.logWarn(TAG, "adEntity: ${adEntity.title} 太频繁了")
                reportShowAdError(ITencentAdReporter.ShowError.FREQUENCY)
                continue
            }

            // Any result other than Success or Showing, Loaded included, moves on to the next
            // entity.
            state = loadAd(adEntity)
            when (state) {
                IAdPresenter.State.Success, IAdPresenter.State.Showing -> {
                    currentEntity = adEntity
                    // Frequency data is updated only when isRequested is true; otherwise the
                    // entity is kept and, as the log says, showing waits for a showAd call.
                    if (isRequested) {
                        KwLog.logInfo(TAG, "handleAd update serverTime $serverTimeMills")
                        AdFrequencyControl.update(this.type, serverTimeMills)
                    } else {
                        KwLog.logInfo(TAG, "不需要显示，等待调用showAd")
                    }
                    return
                }
                else -> {
                    continue
                }
            }
        }
        KwLog.logInfo(TAG, "after handleRespEntity no ready ad")
        // Reached when no entity loads as Success or Showing; an empty or null ad list returns
        // earlier and leaves state unchanged.
        state = IAdPresenter.State.Fail
    }

    override fun onRequestError(code: Int) {
        KwLog.logInfo(TAG, "handleRequestError:$code")
    }

    override fun notifyResult(state: IAdPresenter.State) {
        super.notifyResult(state)
        when (state) {
            // Only OpenAd and Skip map to an image event, and nothing is reported while
            // currentEntity is null.
            IAdPresenter.State.OpenAd -> ITencentAdReporter.ImageAdEvent.Click
            IAdPresenter.State.Skip -> ITencentAdReporter.ImageAdEvent.Skip
            else -> null
        }?.let {
            currentEntity?.let { entity -> getReporter().reportImageAdEvent(it, entity) }
        }
    }

    override fun onResult(result: ApiResult<AdResponse<AdEntity>>) {
        getReporter().reportRequestError(result)
        // Set before super.onResult, so anything run during that call already sees the new url;
        // null data gives a null url.
        currentUrl = result.data?.url
        super.onResult(result)
    }

    companion object {
        private const val TAG = "BaseTencentAdPresenter"
    }
}
