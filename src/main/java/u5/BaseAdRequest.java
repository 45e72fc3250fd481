/*
 * Builds the ad URL from the server base, the subclass's path and query, the app name and the app
 * uid. It fetches that URL on a new thread and parses the body into an ApiResult wrapping an
 * AdResponse of AdEntity items. The result is then posted to the callback through a main-looper
 * Handler. parse is static and takes any HttpResult, so it can be run on its own, and the response
 * it returns carries the URL even when the request fails.
 */
package u5;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.open.ResultCallback;
import r5.AdResponse;
import tencententity.AdEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the ad server for the ads of one slot and hands the answer to the callback on the main
 * thread. The answer is {"code":0,"reqId":"..","serverTime":ms,"ads":[ad, ...]}; a failed request
 * is code 2, an unreadable answer 3001.
 */
abstract class BaseAdRequest {
    /**
     * One Handler on the main looper serves every request, so callbacks run on the main thread
     * whichever thread did the fetch.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The path and the slot's own parameters, e.g. "/ad/splash?".
     */
    protected abstract String getPathAndQuery();

    public void request(final ResultCallback<AdResponse<AdEntity>> callback) {
        // The parameters are joined with "&", so the subclass's part must already hold the "?";
        // "/ad/splash?slot=splash" gives "...?slot=splash&source=...&appuid=...".
        final String url = KuwoUrls.TencentAdUrls.getTencentAdUrl() + getPathAndQuery()
                + "&source=" + DeviceUtils.apkName + "&appuid=" + DeviceUtils.getAppUid();
        // requestSync blocks, so each call starts its own thread named "AdRequest" for the fetch
        // and the parse.
        new Thread(() -> {
            ApiResult<AdResponse<AdEntity>> result = parse(url, new HttpClient().requestSync(url));
            mainHandler.post(() -> callback.onResult(result));
        }, "AdRequest").start();
    }

    static ApiResult<AdResponse<AdEntity>> parse(String url, HttpResult http) {
        ApiResult<AdResponse<AdEntity>> result = new ApiResult<>();
        AdResponse<AdEntity> response = new AdResponse<>();
        response.url = url;
        result.setData(response);
        // A null or not-ok answer returns before any JSON is read; the data still holds the
        // response, with only url set.
        if (http == null || !http.isOk()) {
            result.setCode(2);
            result.setMessage("request failed");
            return result;
        }
        try {
            JSONObject json = new JSONObject(http.getDataString());
            response.reqId = json.optString("reqId");
            response.serverTime = json.optLong("serverTime");
            // Once the body parses, a missing "ads" key leaves an empty list rather than null.
            response.ads = new ArrayList<>();
            JSONArray ads = json.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                response.ads.add(AdEntity.fromJson(ads.getJSONObject(i)));
            }
            // The code is set only after every ad is read, so a failing entry sends control to the
            // catch instead. A missing "code" reads as 0.
            result.setCode(json.optInt("code"));
        } catch (Exception e) {
            // Ads added before the failing entry stay in response.ads.
            result.setCode(3001);
            result.setMessage("bad answer");
        }
        return result;
    }
}
