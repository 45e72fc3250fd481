/*
 * Loads one vinyl album's detail. load reports LOADING at once on the caller's thread, builds an
 * InfoRequest that carries the album id, and queues an ApiTask on the network pool. InfoRequest's
 * parser turns the answer's data object into a VinylAlbumDetailInfo. The ApiTask returns the
 * result through the main-looper handler, where VinylRequest.stateOf turns it into the state that
 * the callback receives.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.login.ResponseParser;
import app.login.SingleMusicParser;
import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.open.VinylAlbumCallback;
import task.ApiTask;

/**
 * One vinyl album's songs and recommendation, from the car vinyl info by album id: "data" holds
 * "recommend" and "musicList" (songs as SingleMusicParser reads them). The callback hears LOADING,
 * then the outcome on the main thread.
 */
public class VinylAlbumDetailLoader {
    /**
     * One main-looper handler shared by every load; each ApiTask gets it so the outcome reaches
     * the callback on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public void load(VinylAlbumInfo album, final VinylAlbumCallback callback) {
        // LOADING is reported synchronously, before the task is queued, so the callback hears it
        // before any outcome.
        callback.onVinylAlbumDetail(cn.zenrevik.mod.quku.QukuRequestState.LOADING, null, null);
        InfoRequest request = new InfoRequest();
        request.id = album.getId();
        // stateOf reads the result's success and, on a failure, the network state at the moment
        // the result arrives.
        ApiTask<VinylAlbumDetailInfo> task = new ApiTask<>(handler, request,
                result -> callback.onVinylAlbumDetail(VinylRequest.stateOf(result), result.getMessage(), result.getData()));
        // Runs as a NET job on KwThreadPool, off the calling thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    /**
     * load sets id directly; the request targets the WAPI host and the lazy vinyl info path.
     */
    static class InfoRequest extends BaseRequest {
        long id;

        InfoRequest() {
            super(KuwoHost.Host.WAPI, "/openapi/v1/car/lazy/vinyl/info");
        }

        @Override
        public ResponseParser<?> createParser() {
            return new BaseJsonParser2<VinylAlbumDetailInfo>() {
                @Override
                protected ApiResult<VinylAlbumDetailInfo> parseData(JSONObject json) {
                    ApiResult<VinylAlbumDetailInfo> result = new ApiResult<>();
                    // A missing data object still yields a detail, with no songs and an empty
                    // recommendation, rather than a null result.
                    JSONObject data = json.optJSONObject("data");
                    VinylAlbumDetailInfo detail = new VinylAlbumDetailInfo();
                    List<VinylMusicInfo> songs = new ArrayList<>();
                    JSONArray array = data == null ? null : data.optJSONArray("musicList");
                    // The array null test sits in the loop condition, so a missing musicList skips
                    // the loop and leaves the song list empty.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        VinylMusicInfo song = new VinylMusicInfo();
                        // Each entry of the array adds one VinylMusicInfo wrapping the Music that
                        // SingleMusicParser builds from it.
                        song.setMusic(SingleMusicParser.parseMusic(array.optJSONObject(i)));
                        songs.add(song);
                    }
                    detail.setMusicList(songs);
                    // With no data object the recommendation is set to the empty string; otherwise
                    // optString gives "" for a missing key.
                    detail.setRecommendInfo(data == null ? "" : data.optString("recommend"));
                    result.setData(detail);
                    return result;
                }
            };
        }
    }
}
