/*
 * Fetches quality information for one song by its rid over an asynchronous HTTP call and reports
 * the outcome through QualityCallback. requestQuality records the song and callback, sets a busy
 * flag and starts the request with this object as listener. The start, progress, response,
 * exception and failure callbacks are forwarded to HttpNotifier, while onFinish and onSuccess2
 * clear the flag and pick the outcome. A failed reply still counts as success when the song
 * already holds quality entries.
 */
package app.charge;

import android.app.ProgressDialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class MusicQualityTask implements HttpListener{

    private Music music;

    private ProgressDialog progressDialog = null;
    private HttpClient request = null;
    private boolean requesting = false;

    private QualityCallback callback;

    public interface QualityCallback{
        void onSuccess();

        void onFailure();
    }

    /**
     * Builds a fresh task per call, so the busy flag only guards repeated calls on one instance.
     */
    public static void query(Music music, QualityCallback callback) {
        new MusicQualityTask().requestQuality(music, callback);
    }

    public void requestQuality(Music music, QualityCallback callback) {
        if (requesting) {
            return;
        }

        // Invalid input returns without calling the callback at all.
        if (music == null || music.rid <= 0) {
            return;
        }

        this.music = music;
        this.callback = callback;
        String url = UrlManagerUtils.getAudioResUrl(music.rid);

        // Set before the request starts, so further calls on this instance are dropped until
        // onFinish or onSuccess2 clears it.
        requesting = true;
        request = new HttpClient();
        request.setTimeout(10 * 1000);
        request.requestAsyncUrl(url, this);
    }

    @Override
    public boolean shouldDispatch() {
        return HttpNotifier.shouldNotify(this);
    }

    @Override
    public void onStart(Cancelable cancelable) {
        HttpNotifier.notifySuccess(this, cancelable);
    }

    @Override
    public void onProgress(Cancelable cancelable, long downloadLength, long totalLength) {
        HttpNotifier.notifyProgress(this, cancelable, downloadLength, totalLength);
    }

    /**
     * Dismisses any dialog, clears the busy flag and reports failure; this path never reports
     * success.
     */
    @Override
    public void onSuccess2(Cancelable cancelable, HttpResult httpResult) {
        LogHelper.warn("MusicQualityUtils", "http async get failed");

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        requesting = false;
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onFailed(Cancelable cancelable, HttpResult httpResult) {
        HttpNotifier.notifyFinish(this, cancelable, httpResult);
    }

    @Override
    public void onRetry(Cancelable cancelable, int retryCount, HttpResult httpResult) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        HttpNotifier.notifyResponse(this, call, response);
    }

    @Override
    public void onException(Call call, IOException e) {
        HttpNotifier.notifyFailure(this, call, e);
    }

    @Override
    public void onData(Cancelable cancelable, int cursor, int total, byte[] data, int size) {

    }

    @Override
    public void onFinish(Cancelable cancelable, HttpResult httpResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        requesting = false;

        // A missing, failed or empty reply falls back to what the song already holds. With three
        // quality entries the callback gets onSuccess; with none or a null list it gets onFailure.
        if (httpResult == null || !httpResult.isOk() || httpResult.getString() == null) {
            int qualitySize = 0;
            if (music.getQualityList() != null) {
                qualitySize = music.getQualityList().size();
            }
            if (qualitySize > 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            return;
        }

        String result = httpResult.getString();

        // Success needs either a positive parse result or a non-empty quality list after parsing.
        int ret = music.parseQualityInfo(result);
        int qualitySize = 0;
        if (music.getQualityList() != null) {
            qualitySize = music.getQualityList().size();
        }
        if (ret > 0 || qualitySize > 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
