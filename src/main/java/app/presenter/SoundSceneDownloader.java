/*
 * Downloads sound scene resources to local files and looks up finished downloads. Each scene id
 * and variant (outer, vv or v) maps to a fixed temp file and final file in the same directory;
 * downloadScene writes into the temp file and SoundDownloadListener moves it to the final name
 * only on a successful finish, so getCachedPath finds a file only after a completed, moved
 * download. resolveUrl offers an optional rewrite through a Rewriter from ServiceLocator.
 */
package app.presenter;

import android.text.TextUtils;

import app.auto.ServiceLocator;
import app.callback3.MvpView;
import app.command.Rewriter;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public class SoundSceneDownloader extends BasePresenter<MvpView> {

    /**
     * Prefers the kw URL whenever it is non-empty and otherwise falls back to the default URL; a
     * null info gives an empty string.
     */
    public static String getOuterUrl(SoundSceneInfo info) {
        if (info == null) {
            return "";
        } else {
            String defaultUrl = info.getDefaultUrl();
            String kwUrl = info.getKwUrl();
            if (!TextUtils.isEmpty(kwUrl)) {
                defaultUrl = kwUrl;
            }
            return defaultUrl;
        }
    }

    /**
     * isOuter takes precedence over isVv: scene 12 gives "12.a" when outer, "12.vv" for vv, and
     * "12.v" otherwise.
     */
    private File getTargetFile(int sceneId, boolean isOuter, boolean isVv) {
        String fileName = String.valueOf(sceneId);
        if (isOuter) {
            fileName = fileName + ".a";
        } else if (isVv) {
            fileName = fileName + ".vv";
        } else {
            fileName = fileName + ".v";
        }
        return new File(PathUtils.getDirectory(26), fileName);
    }

    /**
     * Carries the temp and final paths of one download; most callbacks are forwarded to
     * HttpNotifier, and onFinish performs the move.
     */
    static class SoundDownloadListener implements HttpListener {
        private String tempPath;
        private String finalPath;

        public SoundDownloadListener(String tempPath, String finalPath) {
            this.tempPath = tempPath;
            this.finalPath = finalPath;
        }

        @Override
        public void onStart(Cancelable cancelable) {
            HttpNotifier.notifySuccess(this, cancelable);
        }

        @Override
        public void onRetry(Cancelable cancelable, int retryCount, HttpResult httpResult) {

        }

        @Override
        public void onSuccess2(Cancelable cancelable, HttpResult httpResult) {
            logFailure(httpResult);
        }

        @Override
        public boolean shouldDispatch() {
            return HttpNotifier.shouldNotify(this);
        }

        @Override
        public void onFinish(Cancelable cancelable, HttpResult httpResult) {
            if (httpResult != null && httpResult.isSuccess()) {
                // The temp file is renamed only for a non-null, successful result, and success is
                // logged only if the move works; otherwise the failure is logged and the temp file
                // is left where it is.
                if (FileUtils2.moveFile(this.tempPath, this.finalPath, true)) {
                    KwLog.logDebug("SCENE_INFO", "down success: " + this.finalPath);
                }
            } else {
                logFailure(httpResult);
            }
        }

        @Override
        public void onProgress(Cancelable cancelable, long current, long total) {
            HttpNotifier.notifyProgress(this, cancelable, current, total);
        }

        @Override
        public void onResponse(Call call, Response response) {
            HttpNotifier.notifyResponse(this, call, response);
        }

        @Override
        public void onData(Cancelable cancelable, int type, int code, byte[] bytes, int length) {

        }

        @Override
        public void onFailed(Cancelable cancelable, HttpResult result) {
            HttpNotifier.notifyFinish(this, cancelable, result);
        }

        @Override
        public void onException(Call call, IOException exception) {
            HttpNotifier.notifyFailure(this, call, exception);
        }

        private void logFailure(HttpResult httpResult) {
            // Any Throwable raised while logging is swallowed so this helper never throws.
            try {
                if (httpResult != null) {
                    KwLog.logDebug("SCENE_INFO", "down Failed: " + httpResult);
                } else {
                    KwLog.logDebug("SCENE_INFO", "down Failed  httpResult null");
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Mirrors getTargetFile with a "tmp" suffix, e.g. "12.atmp", so a partial download never sits
     * under the name getCachedPath checks.
     */
    private File getTempFile(int sceneId, boolean isOuter, boolean isVv) {
        String fileName = String.valueOf(sceneId);
        if (isOuter) {
            fileName = fileName + ".atmp";
        } else if (isVv) {
            fileName = fileName + ".vvtmp";
        } else {
            fileName = fileName + ".vtmp";
        }
        return new File(PathUtils.getDirectory(26), fileName);
    }

    /**
     * Uses the same flag precedence as the file names, so the URL and the file names describe the
     * same variant.
     */
    private String getSceneUrl(SoundSceneInfo sceneInfo, boolean isOuterMusicVolume, boolean isVv) {
        if (isOuterMusicVolume) {
            return getOuterUrl(sceneInfo);
        }
        if (isVv) {
            return sceneInfo.getVvUrl();
        }
        return sceneInfo.getVUrl();
    }

    public String resolveUrl(String url) {
        // The rewrite is optional: with no Rewriter registered the URL comes back unchanged.
        Rewriter rewriter = ServiceLocator.INSTANCE.getRewriter();
        if (rewriter == null) {
            return url;
        }
        return rewriter.transform(url);
    }

    public void downloadScene(final SoundSceneInfo sceneInfo, final boolean isOuterMusicVolume, final boolean isVv) {
        if (sceneInfo == null) {
            KwLog.logDebug("SCENE_INFO", "down sceneInfo null");
        } else {
            // A new HttpClient is made per download, so downloads do not share a client or its
            // timeout.
            HttpClient httpClient = new HttpClient();
            httpClient.setTimeout(10000L);
            String url = getSceneUrl(sceneInfo, isOuterMusicVolume, isVv);
            String tempPath = getTempFile(sceneInfo.getId(), isOuterMusicVolume, isVv).getAbsolutePath();
            String finalPath = getTargetFile(sceneInfo.getId(), isOuterMusicVolume, isVv).getAbsolutePath();
            // The listener gets both paths so it can move the temp file once the transfer
            // succeeds.
            httpClient.requestAsyncNoCode(url, tempPath, new SoundDownloadListener(tempPath, finalPath));
            KwLog.logDebug("SCENE_INFO", "down sceneInfo url:" + url);
        }
    }

    public String getCachedPath(SoundSceneInfo sceneInfo, boolean isOuterMusicVolume, boolean isVv) {
        if (sceneInfo == null) {
            return null;
        } else {
            String path = getTargetFile(sceneInfo.getId(), isOuterMusicVolume, isVv).getAbsolutePath();
            // Returns the final file's path only when it exists, otherwise null; temp files are
            // never reported.
            return FileUtils2.isFileExist(path) ? path : null;
        }
    }

    public String getResolvedUrl(SoundSceneInfo sceneInfo, boolean isOuterMusicVolume) {
        if (sceneInfo == null) {
            return "";
        } else {
            String url = isOuterMusicVolume ? sceneInfo.getVvUrl() : sceneInfo.getVUrl();
            return resolveUrl(url);
        }
    }

}
