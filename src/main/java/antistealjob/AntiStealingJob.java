package antistealjob;

import android.os.Handler;
import android.text.TextUtils;

import antistealresult.CacheFileQuality;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;
import player.antisteal.AntiStealingRequest;
import player.antisteal.MusicAntiStealingRequest;

/**
 * Fetches the play URL of a hi-res (2496) song, or of a video in a quality, in one go and hands it
 * (as the ApiResult's data) to the callback, on the handler's thread when there is one.
 */
public class AntiStealingJob implements Runnable {
    public interface Callback {
        void onResult(ApiResult<String> result);
    }

    private final Handler handler;
    private final AntiStealingRequest.AntiStealingParams params;
    private final Callback callback;

    public AntiStealingJob(Handler handler, AntiStealingRequest.AntiStealingParams params, Callback callback) {
        this.handler = handler;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // a video or MV asks for its file in the quality given (MVAntistealing.Quality's order)
        DownloadProxy.DownType type = DownloadProxy.DownType.fromInt(params.downType);
        boolean video = type == DownloadProxy.DownType.VIDEO || type == DownloadProxy.DownType.DOWNMV;
        String url = UrlManagerUtils.getAntiStealingUrl(params.music.rid, video ? "mp4" : "flac|mp3|aac",
                video ? MVAntistealing.Quality.values()[params.quality].getName() : "2496kflac", params.extra,
                "bitrate", null, 0, video ? type : DownloadProxy.DownType.TYPE_2496);
        HttpResult http = new HttpClient().requestSync(url);
        String text = http == null ? null : http.getDataString();
        CacheFileQuality data = TextUtils.isEmpty(text) ? null : new MusicAntiStealingRequest(null, null).parseAnymatchResult(text);
        boolean ok = data != null && !TextUtils.isEmpty(data.url);
        final ApiResult<String> result = new ApiResult<>(ok ? 0 : 601, ok ? "ok" : "2496 url is null");
        result.setData(ok ? data.url : null);
        if (handler != null) {
            handler.post(() -> callback.onResult(result));
        } else {
            callback.onResult(result);
        }
    }
}
