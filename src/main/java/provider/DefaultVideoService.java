package provider;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.open.ApiCallback;
import cn.zenrevik.open.base.ApiRequest;

/**
 * The video content from the content servers' video endpoints: an artist's MVs (mvListByMid), an
 * MV's qualities (mvUrl, data {"url":..., "quality":"MP4|MP4UL"}) and video search (search, data
 * {"videos":[...], "total":n}). The callbacks get error 0 for the server's success (200), else its
 * code, and its message.
 */
public class DefaultVideoService implements VideoService {
    private final ContentRequests requests = new ContentRequests();

    @Override
    public ApiRequest fetchVideos(long artistId, ApiCallback<List<Video>> callback) {
        return requests.<List<Video>>get(KuwoUrls.getMvListByMidUrl() + "mid=" + artistId,
                new TypeToken<List<Video>>() { }.getType(), (code, message, data) -> callback.onResult(code == 200 ? 0 : code, message, data));
    }

    @Override
    public ApiRequest fetchVideoPlayUrl(long videoId, ApiCallback<String> callback) {
        return requests.<JsonObject>get(KuwoUrls.getMvUrl() + "vid=" + videoId, JsonObject.class,
                (code, message, data) -> callback.onResult(code == 200 ? 0 : code, message,
                        data != null && data.has("quality") ? data.get("quality").getAsString() : null));
    }

    @Override
    public ApiRequest fetchVideoList(String keyword, int from, int len, boolean polyphonic,
                                     ApiCallback<VideoList> callback) {
        String url = KuwoUrls.getVideoSearchUrl() + "key=" + ContentRequests.encode(keyword)
                + "&pn=" + from + "&rn=" + len + "&polyphonic=" + (polyphonic ? 1 : 0);
        return requests.<VideoList>get(url, VideoList.class,
                (code, message, data) -> callback.onResult(code == 200 ? 0 : code, message, data));
    }

    @Override
    public void cancelRequests(Handler handler) {
        requests.cancel(handler);
    }
}
