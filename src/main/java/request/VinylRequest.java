/*
 * Fetches the vinyl zone's album list. requestVinylAlbums reports LOADING and then runs a new
 * VinylRequest through an ApiTask on the network pool. The request's parser maps each object in
 * the answer's data array to a VinylAlbumInfo. The result comes back on the main looper, and
 * stateOf turns it into the listener's state. VinylAlbumDetailLoader uses the same stateOf, so
 * both callbacks tell failures apart in the same way.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.login.ResponseParser;
import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylListListener;
import task.ApiTask;

/**
 * The albums of the vinyl zone, from the car vinyl list: "data" holds the albums
 * ({"id","name","artist","pic"}). The listener hears LOADING, then the outcome on the main thread.
 */
public class VinylRequest extends BaseRequest {
    /**
     * Main-looper handler shared by every request; each ApiTask gets it so the listener runs on
     * the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public VinylRequest() {
        super(KuwoHost.Host.WAPI, "/openapi/v1/car/vinyl/list");
    }

    public static void requestVinylAlbums(final VinylListListener listener) {
        // Reported synchronously before the task is queued, so LOADING always comes first.
        listener.onResult(QukuRequestState.LOADING, null, null);
        ApiTask<List<VinylAlbumInfo>> task = new ApiTask<>(handler, new VinylRequest(),
                result -> listener.onResult(stateOf(result), result.getMessage(), result.getData()));
        // Queued as a NET job, so the network call never runs on the caller's thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    /** A success, no network, or any other failure. */
    static QukuRequestState stateOf(ApiResult<?> result) {
        if (result.isSuccess()) {
            return QukuRequestState.SUCCESS;
        }
        // A failure is split by the network state at the moment the result arrives: with a network
        // it is FAILURE, and without one NET_UNAVAILABLE. For example, a timeout while offline is
        // reported as NET_UNAVAILABLE.
        return NetworkUtils.isAvailable() ? QukuRequestState.FAILURE : QukuRequestState.NET_UNAVAILABLE;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new BaseJsonParser2<List<VinylAlbumInfo>>() {
            @Override
            protected ApiResult<List<VinylAlbumInfo>> parseData(JSONObject json) {
                ApiResult<List<VinylAlbumInfo>> result = new ApiResult<>();
                // A missing or non-array data gives an empty album list, not an error.
                JSONArray array = json.optJSONArray("data");
                List<VinylAlbumInfo> albums = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (item == null) {
                        continue;
                    }
                    VinylAlbumInfo album = new VinylAlbumInfo();
                    // Missing fields fall back to 0 for the id and to empty strings for the text
                    // fields.
                    album.setId(item.optLong("id"));
                    album.setName(item.optString("name"));
                    album.setArtist(item.optString("artist"));
                    album.setPicUrl(item.optString("pic"));
                    albums.add(album);
                }
                result.setData(albums);
                return result;
            }
        };
    }
}
