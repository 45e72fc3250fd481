/*
 * Fetches ads and ad-slot configurations from the ad server, each on its own new thread, and posts
 * the ApiResult to the main thread. fetch and the named helpers pick a request param class and
 * stamp the slot on it with position. request turns the param into a URL through AdUrlManager,
 * downloads it and hands the bytes to parse. parse maps the "data" array to AdInfo objects. The
 * single flag decides whether the result data is the first ad or the whole list. Code 0 means ads
 * came back, 1 a non-zero server code or an empty list, and 2 no response or a thrown exception.
 */
package ad;

import android.os.Handler;
import android.os.Looper;

import adconfig.AdConfig;
import app.ad.AdUrlManager;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.util.DeviceUtils;
import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.open.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ads of a slot from the ad server (the URL comes from AdUrlManager) and hands them to
 * the callback on the main thread. The answer is {"code":0,"data":[ad, ...]}; the callback gets
 * the list, or its first ad where it asks for one ad. No ad is code 1, a failed request 2.
 */
public final class AdFetcher {
    private static final String TAG = "AdFetcher";
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever worker thread
     * finished the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdFetcher() {
    }

    /**
     * Ads of a slot: search slots ask the search ad, popups the popup ad, the rest focus pictures.
     */
    public static <T> void fetch(int slot, ResultCallback<T> callback) {
        // The type picks the param class: the three search types use the search param and the
        // three popup types the popup param. Every other value uses the focus-picture param.
        AdType type = AdType.fromValue(slot);
        ListRequest param;
        if (type == AdType.SEARCH_AD || type == AdType.SEARCH_MUSIC_AD || type == AdType.SEARCH_ALBUM_BANNER) {
            param = position(new AdSearchParam(), slot);
        } else if (type == AdType.HOME_POPUP || type == AdType.MINE_POPUP || type == AdType.ZHEN_XUAN_POPUP) {
            param = position(new AdPopupParam(), slot);
        } else {
            param = position(new AdFocusPicParam(), slot);
        }
        // Only the popups and SEARCH_AD get a single ad; SEARCH_MUSIC_AD, for example, uses the
        // search param but gets a list. The caller's T must match (AdInfo or List<AdInfo>),
        // because request casts unchecked and a mismatch shows up only where the callback reads
        // the data.
        request(param, type == AdType.HOME_POPUP || type == AdType.MINE_POPUP
                || type == AdType.ZHEN_XUAN_POPUP || type == AdType.SEARCH_AD, callback);
    }

    /**
     * Always the search param and a single ad, whatever slot is given.
     */
    public static void fetchAd(int slot, ResultCallback<AdInfo> callback) {
        request(position(new AdSearchParam(), slot), true, callback);
    }

    /**
     * Same request as requestFocusPicAd: a focus-picture param and the full list.
     */
    public static void fetchAdList(int slot, ResultCallback<List<AdInfo>> callback) {
        request(position(new AdFocusPicParam(), slot), false, callback);
    }

    public static void requestFocusPicAd(int slot, ResultCallback<List<AdInfo>> callback) {
        request(position(new AdFocusPicParam(), slot), false, callback);
    }

    public static void requestPopupAd(int slot, ResultCallback<AdInfo> callback) {
        request(position(new AdPopupParam(), slot), true, callback);
    }

    /**
     * The slot is fixed to the pendant type's value, so callers pass none.
     */
    public static void fetchPendantAdInfo(ResultCallback<List<AdInfo>> callback) {
        request(position(new AdPendantParam(), AdType.PENDANT.getValue()), false, callback);
    }

    public static void fetchSearchHistoryAd(ResultCallback<AdInfo> callback) {
        request(position(new AdSearchHistoryParam(), AdType.SEARCH_HISTORY_AD.getValue()), true, callback);
    }

    /**
     * The ad slots' configurations: {"code":0,"data":[config, ...]}; code 1 when there are none,
     * 2 when the request failed.
     */
    public static void requestAdConfigs(final ResultCallback<List<AdConfig>> callback) {
        // The source parameter is appended directly, so the configured base URL must already end
        // where a query parameter can follow.
        final String url = KuwoUrl.UrlDef.AD_CONFIG_URL.getUrl() + "source=" + DeviceUtils.apkName;
        new Thread(() -> {
            ApiResult<List<AdConfig>> result = new ApiResult<>();
            try {
                JSONObject root = new JSONObject(new String(new HttpClient().requestBytes(url), "utf-8"));
                JSONArray array = root.optJSONArray("data");
                List<AdConfig> configs = new ArrayList<>();
                // One config is made per entry of the data array; a missing array gives an empty
                // list.
                for (int i = 0; array != null && i < array.length(); i++) {
                    configs.add(new AdConfig());
                }
                // A missing "code" reads as -1, so the result is 0 only when the server says 0 and
                // at least one entry came back.
                result.setCode(root.optInt("code", -1) == 0 && !configs.isEmpty() ? 0 : 1);
                result.setData(configs);
            } catch (Exception e) {
                KwLog.logError(TAG, "configs failed: " + e.getMessage());
                result.setCode(2);
                result.setMessage("request failed");
            }
            // With a null callback the request still runs, but its result is dropped.
            if (callback != null) {
                mainHandler.post(() -> callback.onResult(result));
            }
        }, TAG).start();
    }

    /**
     * Sets the slot on whichever known param class this is; any other ListRequest comes back
     * unchanged, with no position.
     */
    private static <P extends ListRequest> P position(P param, int slot) {
        if (param instanceof AdSearchParam) {
            ((AdSearchParam) param).setPosition(slot);
        } else if (param instanceof AdPopupParam) {
            ((AdPopupParam) param).setPosition(slot);
        } else if (param instanceof AdFocusPicParam) {
            ((AdFocusPicParam) param).setPosition(slot);
        } else if (param instanceof AdPendantParam) {
            ((AdPendantParam) param).setPosition(slot);
        } else if (param instanceof AdSearchHistoryParam) {
            ((AdSearchHistoryParam) param).setPosition(slot);
        }
        return param;
    }

    private static void request(final ListRequest param, final boolean single, final ResultCallback<?> callback) {
        // The URL is built on the calling thread, before the worker starts.
        final String url = AdUrlManager.buildAdUrl(param);
        new Thread(() -> {
            ApiResult result;
            try {
                // A null URL skips the download, and parse then reports code 2 "no response".
                byte[] data = url == null ? null : new HttpClient().requestBytes(url);
                result = parse(data, single);
            } catch (Exception e) {
                KwLog.logError(TAG, "fetch failed: " + e.getMessage());
                result = new ApiResult();
                result.setCode(2);
                result.setMessage("request failed");
            }
            // A final copy is needed because the lambda cannot capture the reassigned local.
            final ApiResult delivered = result;
            if (callback != null) {
                mainHandler.post(() -> ((ResultCallback) callback).onResult(delivered));
            }
        }, TAG).start();
    }

    /**
     * A package-private static, so it can be called with raw bytes without a thread or a callback.
     */
    static ApiResult parse(byte[] data, boolean single) throws Exception {
        ApiResult result = new ApiResult();
        if (data == null) {
            result.setCode(2);
            result.setMessage("no response");
            return result;
        }
        JSONObject root = new JSONObject(new String(data, "utf-8"));
        JSONArray array = root.optJSONArray("data");
        List<AdInfo> ads = new ArrayList<>();
        // A null array skips the loop, which leaves the list empty and leads to code 1 below.
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object element throws here, and request turns that into code 2.
            JSONObject item = array.getJSONObject(i);
            AdInfo ad = new AdInfo();
            ad.id = item.optString("id");
            // When the item has no adId, its id is used instead.
            ad.adId = item.optString("adId", ad.id);
            ad.title = item.optString("title");
            ad.desc = item.optString("desc");
            ad.imageUrl = item.optString("imageUrl");
            ad.url = item.optString("url");
            ad.skipUrl = item.optString("skipUrl");
            ad.position = item.optInt("position");
            ad.type = item.optInt("type");
            ads.add(ad);
        }
        // The ads are parsed before the code is checked, so a non-zero code gives 1 even when ads
        // came back; the message falls back to "no ad".
        if (root.optInt("code", -1) != 0 || ads.isEmpty()) {
            result.setCode(1);
            result.setMessage(root.optString("msg", "no ad"));
            return result;
        }
        result.setCode(0);
        // For example, with three ads and single set, only the first is delivered.
        result.setData(single ? ads.get(0) : ads);
        return result;
    }
}
