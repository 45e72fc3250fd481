package kwad

import ad.view.AdView
import ad.view.BaseAdPresenter
import adbean.SplashAdInfo
import adview.SplashAdView
import android.os.Handler
import android.os.Looper
import app.ad.AdUrlManager
import app.callback2.ResultRequest
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.commercialization.api.params.AdKaipingParam
import cn.zenrevik.mod.ad.SplashAdDisplay
import cn.zenrevik.mod.ad.base.AdType
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import org.json.JSONObject
import splashad.SplashAdEntity

/**
 * The app's own splash ad (AdUrlManager.getSplashAdUrl). The answer is
 * {"code":0,"data":{"imageUrl":..,"clickUrl":..,"duration":s,"skipOffset":s,"width":..,"height":..}};
 * an answer without a valid ad fails, so the splash ends with no ad.
 */
class KwSplashAdPresenter : BaseAdPresenter<SplashAdEntity, SplashAdView>(), AdView<SplashAdView> {
    private var readyListener: AdView.Listener? = null

    private val display = object : SplashAdDisplay() {
        override fun onShowFinish(finish: Boolean) {
            state = if (finish) IAdPresenter.State.Success else IAdPresenter.State.Fail
        }

        override fun canContinue(): Boolean = currentState() < IAdPresenter.State.Success
    }

    override fun setCallback(listener: AdView.Listener?) {
        readyListener = listener
    }

    override fun getType(): AdType = AdType.KwSplash

    override fun isReady(): Boolean = display.skipOffset <= 0

    override fun createRequest(): ResultRequest<SplashAdEntity> = ResultRequest { callback ->
        val url = AdUrlManager.getSplashAdUrl(AdKaipingParam())
        Thread({
            val result = parse(HttpClient().requestBytes(url))
            mainHandler.post { callback.onResult(result) }
        }, TAG).start()
    }

    override fun handleRespEntity(data: SplashAdEntity) {
        if (!data.isValid) {
            KwLog.logInfo(TAG, "no valid splash ad: $data")
            state = IAdPresenter.State.Fail
            return
        }
        val adView = view
        if (!isRequested || adView == null) {
            return
        }
        display.display(data, adView)
        state = IAdPresenter.State.Showing
    }

    companion object {
        private const val TAG = "KwSplashAdPresenter"
        private val mainHandler = Handler(Looper.getMainLooper())

        fun parse(bytes: ByteArray?): ApiResult<SplashAdEntity> {
            val result = ApiResult<SplashAdEntity>()
            if (bytes == null) {
                result.code = 2
                return result
            }
            try {
                val root = JSONObject(String(bytes, Charsets.UTF_8))
                result.code = root.optInt("code", -1)
                val json = root.optJSONObject("data") ?: return result.also { it.code = 1 }
                val info = SplashAdInfo()
                info.imageUrl = json.optString("imageUrl")
                info.clickUrl = json.optString("clickUrl")
                val entity = SplashAdEntity(info)
                entity.setSplashDuration(json.optInt("duration"))
                entity.setSplashSkipOffset(json.optInt("skipOffset"))
                entity.setSplashWidth(json.optInt("width"))
                entity.setSplashHeight(json.optInt("height"))
                result.data = entity
            } catch (e: Exception) {
                result.code = 3001
            }
            return result
        }
    }
}
