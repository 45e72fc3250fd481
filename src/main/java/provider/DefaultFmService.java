/*
 * Each method builds a query url from a KuwoUrls base plus encoded or numeric parameters and hands
 * it to one shared ContentRequests, which answers on the caller's looper. The list, location,
 * category and schedule fetches pass the parsed data straight to the callback. Subscribe,
 * unsubscribe and the status check turn the reply into a Boolean. cancelRequests forwards to the
 * same ContentRequests, so it reaches the requests of this instance still pending for that looper.
 */
package provider;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.open.ResponseCallback;
import cn.zenrevik.open.base.ApiRequest;
import model.FmCategory;

/**
 * The radio content from the content servers' fmradio endpoints: subscribing to a channel
 * (collect op=1/0, status), locations, categories, channel lists by album, channel or page, and a
 * channel's schedule (radio_info/{id}). Code 200 is success; the callbacks get the server's code
 * and message as they are.
 */
public class DefaultFmService implements FmService {
    private static final int OK = 200;
    private final ContentRequests requests = new ContentRequests();

    @Override
    public ApiRequest subscribeFm(String id, ResponseCallback<Boolean> callback) {
        return collect(id, 1, callback);
    }

    @Override
    public ApiRequest unsubscribeFm(String id, ResponseCallback<Boolean> callback) {
        return collect(id, 0, callback);
    }

    /**
     * op 1 subscribes and op 0 unsubscribes. The Boolean is true for code 200 whatever the data
     * holds, and false for ERROR_NET (-1) when the connection or the answer fails.
     */
    private ApiRequest collect(String id, int op, ResponseCallback<Boolean> callback) {
        // The id is URL-encoded, so an id of "a b" goes out as "a+b", and a null id becomes an
        // empty value.
        String url = KuwoUrls.getFmCollectUrl() + "id=" + ContentRequests.encode(id) + "&op=" + op;
        return requests.<JsonObject>get(url, JsonObject.class,
                (code, message, data) -> callback.onResult(code, message, code == OK));
    }

    @Override
    public ApiRequest checkFmSubscribed(String id, ResponseCallback<Boolean> callback) {
        String url = KuwoUrls.getFmCollectStatusUrl() + "id=" + ContentRequests.encode(id);
        return requests.<JsonObject>get(url, JsonObject.class, (code, message, data) -> {
            // Missing data or a missing collected field counts as not subscribed, and a code other
            // than 200 gives false even when collected is true.
            boolean collected = data != null && data.has("collected") && data.get("collected").getAsBoolean();
            callback.onResult(code, message, code == OK && collected);
        });
    }

    @Override
    public ApiRequest fetchFmLocations(ResponseCallback<List<Location>> callback) {
        // callback::onResult fits Answer because it takes the same code, message and data. The
        // TypeToken keeps the element type that a plain List class would lose.
        return requests.<List<Location>>get(KuwoUrls.getFmLocationUrl(),
                new TypeToken<List<Location>>() { }.getType(), callback::onResult);
    }

    @Override
    public ApiRequest fetchFmListByAlbum(long albumId, ResponseCallback<List<FMContent>> callback) {
        return channels(KuwoUrls.getRadioInfosUrl() + "albumId=" + albumId, callback);
    }

    @Override
    public ApiRequest fetchFmListByChannel(long channelId, ResponseCallback<List<FMContent>> callback) {
        return channels(KuwoUrls.getRadioInfosUrl() + "channelId=" + channelId, callback);
    }

    @Override
    public ApiRequest fetchFmCategories(ResponseCallback<List<FmCategory>> callback) {
        return requests.<List<FmCategory>>get(KuwoUrls.getFmCategoryUrl(),
                new TypeToken<List<FmCategory>>() { }.getType(), callback::onResult);
    }

    @Override
    public ApiRequest fetchFmPage(int page, int size, ResponseCallback<List<FMContent>> callback) {
        // page and size go out as pn and rn exactly as given, with no range checked here.
        return channels(KuwoUrls.getRadioInfosUrl() + "pn=" + page + "&rn=" + size, callback);
    }

    private ApiRequest channels(String url, ResponseCallback<List<FMContent>> callback) {
        return requests.<List<FMContent>>get(url, new TypeToken<List<FMContent>>() { }.getType(), callback::onResult);
    }

    @Override
    public ApiRequest fetchFmDetail(String id, ResponseCallback<FmSchedule> callback) {
        // The encoded id is appended right after the base, with no key or separator added here.
        return requests.<FmSchedule>get(KuwoUrls.getFmRadioInfoUrl() + ContentRequests.encode(id),
                FmSchedule.class, callback::onResult);
    }

    @Override
    public void cancelRequests(Handler handler) {
        // Only answers still pending are dropped, because delivered calls have already left the
        // running list.
        requests.cancel(handler);
    }
}
