package request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.login.SingleMusicParser;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylAlbumCallback;

/**
 * One vinyl album's songs and recommendation, read from the car vinyl info
 * (UrlManagerUtils.getVinylLimitedFreeInfo) on a worker thread; the callback hears LOADING, then
 * the outcome on the main thread. The answer is
 * {"code":200,"data":{"recommend":"...","musicList":[song, ...]}}, each song as SingleMusicParser
 * reads it.
 */
public class VinylAlbumDetailLoader {
    private static final String TAG = "VinylAlbumDetailLoader";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(VinylAlbumInfo album, final VinylAlbumCallback callback) {
        callback.onVinylAlbumDetail(QukuRequestState.LOADING, null, null);
        if (!NetworkUtils.isAvailable()) {
            callback.onVinylAlbumDetail(QukuRequestState.NET_UNAVAILABLE, "network unavailable", null);
            return;
        }
        final String url = UrlManagerUtils.getVinylLimitedFreeInfo(album.getId());
        new Thread(() -> {
            QukuRequestState state;
            String reason = null;
            VinylAlbumDetailInfo detail = null;
            HttpResult result = new HttpClient().requestSync(url);
            if (result == null || !result.isOk() || result.data == null) {
                state = QukuRequestState.HTTP_ERROR;
                reason = result == null ? "no response" : result.message;
            } else {
                try {
                    detail = parse(new String(result.data, "utf-8"));
                    state = detail == null ? QukuRequestState.FAILURE : QukuRequestState.SUCCESS;
                } catch (Exception e) {
                    KwLog.logError(TAG, "parse failed: " + e.getMessage());
                    state = QukuRequestState.FAILURE;
                    reason = e.getMessage();
                }
            }
            final QukuRequestState s = state;
            final String r = reason;
            final VinylAlbumDetailInfo d = detail;
            mainHandler.post(() -> callback.onVinylAlbumDetail(s, r, d));
        }, TAG).start();
    }

    /** The album detail of the answer, or null when its code is not 200. */
    static VinylAlbumDetailInfo parse(String body) throws Exception {
        JSONObject root = new JSONObject(body);
        JSONObject data = root.optJSONObject("data");
        if (root.optInt("code", 200) != 200 || data == null) {
            return null;
        }
        VinylAlbumDetailInfo detail = new VinylAlbumDetailInfo();
        detail.setRecommendInfo(data.optString("recommend"));
        List<VinylMusicInfo> songs = new ArrayList<>();
        JSONArray array = data.optJSONArray("musicList");
        for (int i = 0; array != null && i < array.length(); i++) {
            VinylMusicInfo song = new VinylMusicInfo();
            song.setMusic(SingleMusicParser.parseMusic(array.getJSONObject(i)));
            songs.add(song);
        }
        detail.setMusicList(songs);
        return detail;
    }
}
