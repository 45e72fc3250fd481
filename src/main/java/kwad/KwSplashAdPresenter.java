/*
 * Loads and shows a splash ad from the app's own server. createRequest fetches the URL's bytes on
 * a new worker thread, turns them into an ApiResult with parse and posts that result back to the
 * main thread. handleRespEntity then either marks the ad failed or hands the entity and the view
 * to the SplashAdDisplay and marks it Showing. The display reports the end of the show through
 * onShowFinish, which sets Success or Fail.
 */
package kwad;

import android.os.Handler;
import android.os.Looper;

import ad.view.AdView;
import ad.view.BaseAdPresenter;
import adbean.SplashAdInfo;
import adview.SplashAdView;
import app.ad.AdUrlManager;
import app.callback2.ResultRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.mod.ad.SplashAdDisplay;
import cn.zenrevik.mod.ad.base.AdType;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;
import splashad.SplashAdEntity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's own splash ad (AdUrlManager.getSplashAdUrl). The answer is
 * {"code":0,"data":{"imageUrl":..,"clickUrl":..,"duration":s,"skipOffset":s,"width":..,"height":..}};
 * an answer without a valid ad fails, so the splash ends with no ad.
 */
public class KwSplashAdPresenter extends BaseAdPresenter<SplashAdEntity, SplashAdView>
        implements AdView<SplashAdView> {
    private static final String TAG = "KwSplashAdPresenter";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdView.Listener readyListener;

    private final SplashAdDisplay display = new SplashAdDisplay() {
        @Override
        public void onShowFinish(boolean finish) {
            setAdState(finish ? IAdPresenter.State.Success : IAdPresenter.State.Fail);
        }

        @Override
        public boolean canContinue() {
            // True while the state comes before Success in the State enum's declaration order;
            // once Success, or any state declared after it, is reached, the display is told to
            // stop.
            return currentState().compareTo(IAdPresenter.State.Success) < 0;
        }
    };

    @Override
    public void setCallback(AdView.Listener listener) {
        readyListener = listener;
    }

    @Override
    public AdType getType() {
        return AdType.KwSplash;
    }

    @Override
    public boolean isReady() {
        return display.getSkipOffset() <= 0;
    }

    @Override
    public ResultRequest<SplashAdEntity> createRequest() {
        return callback -> {
            final String url = AdUrlManager.getSplashAdUrl(new AdKaipingParam());
            new Thread(() -> {
                final ApiResult<SplashAdEntity> result = parse(new HttpClient().requestBytes(url));
                mainHandler.post(() -> callback.onResult(result));
            }, TAG).start();
        };
    }

    @Override
    protected void handleRespEntity(SplashAdEntity data) {
        if (!data.isValid()) {
            KwLog.logInfo(TAG, "no valid splash ad: " + data);
            setAdState(IAdPresenter.State.Fail);
            return;
        }
        SplashAdView adView = getView();
        // A valid ad that arrives while no request is active or after the view is gone is dropped,
        // and the state is left as it was.
        if (!isRequested() || adView == null) {
            return;
        }
        display.display(data, adView);
        setAdState(IAdPresenter.State.Showing);
    }

    /**
     * Null bytes give code 2 and no data; a body without a data object gives code 1, whatever its
     * own code was; text that is not JSON gives 3001; otherwise the body's code, or -1 when
     * absent, is kept with the entity. For {"code":0,"data":{"duration":5,"skipOffset":3}} the
     * result has code 0 and an entity with duration 5, skip offset 3, width and height 0, and
     * empty image and click URLs.
     */
    static ApiResult<SplashAdEntity> parse(byte[] bytes) {
        ApiResult<SplashAdEntity> result = new ApiResult<>();
        if (bytes == null) {
            result.setCode(2);
            return result;
        }
        try {
            JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            result.setCode(root.optInt("code", -1));
            JSONObject json = root.optJSONObject("data");
            if (json == null) {
                result.setCode(1);
                return result;
            }
            SplashAdInfo info = new SplashAdInfo();
            info.imageUrl = json.optString("imageUrl");
            info.clickUrl = json.optString("clickUrl");
            SplashAdEntity entity = new SplashAdEntity(info);
            entity.setSplashDuration(json.optInt("duration"));
            entity.setSplashSkipOffset(json.optInt("skipOffset"));
            entity.setSplashWidth(json.optInt("width"));
            entity.setSplashHeight(json.optInt("height"));
            result.setData(entity);
        } catch (Exception e) {
            result.setCode(3001);
        }
        return result;
    }
}
