package request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylListListener;

/**
 * The albums of the vinyl zone, read from the car vinyl list (CacheKeyUtils.getVinylAlbumRequestUrl)
 * on a worker thread. The listener hears LOADING, then SUCCESS with the albums or why not, on the
 * main thread. The answer is {"code":200,"data":[{"id","name","artist","pic"}, ...]} ("data" may
 * also hold the array under "list").
 */
public final class VinylRequest {
    private static final String TAG = "VinylRequest";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VinylRequest() {
    }

    public static void requestVinylAlbums(final VinylListListener listener) {
        listener.onResult(QukuRequestState.LOADING, null, null);
        if (!NetworkUtils.isAvailable()) {
            listener.onResult(QukuRequestState.NET_UNAVAILABLE, "network unavailable", null);
            return;
        }
        final String url = CacheKeyUtils.getVinylAlbumRequestUrl();
        new Thread(() -> {
            QukuRequestState state;
            String reason = null;
            List<VinylAlbumInfo> albums = null;
            HttpResult result = new HttpClient().requestSync(url);
            if (result == null || !result.isOk() || result.data == null) {
                state = QukuRequestState.HTTP_ERROR;
                reason = result == null ? "no response" : result.message;
            } else {
                try {
                    albums = parse(new String(result.data, "utf-8"));
                    state = albums == null ? QukuRequestState.FAILURE : QukuRequestState.SUCCESS;
                } catch (Exception e) {
                    KwLog.logError(TAG, "parse failed: " + e.getMessage());
                    state = QukuRequestState.FAILURE;
                    reason = e.getMessage();
                }
            }
            final QukuRequestState s = state;
            final String r = reason;
            final List<VinylAlbumInfo> list = albums;
            mainHandler.post(() -> listener.onResult(s, r, list));
        }, TAG).start();
    }

    /** The albums of the answer, or null when its code is not 200. */
    static List<VinylAlbumInfo> parse(String body) throws Exception {
        JSONObject root = new JSONObject(body);
        if (root.optInt("code", 200) != 200) {
            return null;
        }
        JSONArray array = root.optJSONArray("data");
        if (array == null && root.optJSONObject("data") != null) {
            array = root.optJSONObject("data").optJSONArray("list");
        }
        List<VinylAlbumInfo> albums = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            VinylAlbumInfo album = new VinylAlbumInfo();
            album.setId(item.optLong("id"));
            album.setName(item.optString("name"));
            album.setArtist(item.optString("artist"));
            album.setPicUrl(item.optString("pic", item.optString("picUrl")));
            albums.add(album);
        }
        return albums;
    }
}
