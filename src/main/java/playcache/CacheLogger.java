package playcache;

import cn.zenrevik.base.log.KwLog;

/**
 * Logs what happens to play-cache files: requests, successes and failures of fetches, the start
 * and end of cache writes, and files found under a wrong song id.
 */
public class CacheLogger {
    private static final String TAG = "PlayCache";
    private String path;

    public void logRequest(String url) {
        KwLog.logInfo(TAG, "request " + url);
    }

    public void logSuccess(String url) {
        KwLog.logInfo(TAG, "success " + url);
    }

    public void logFailure(String url) {
        KwLog.logWarn(TAG, "failure " + url);
    }

    public void markStart(String path) {
        KwLog.logInfo(TAG, "write start " + path);
    }

    public void markEnd(String path) {
        KwLog.logInfo(TAG, "write end " + path);
    }

    public void markFinish(String path) {
        KwLog.logInfo(TAG, "finished " + path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void report(String message) {
        KwLog.logWarn(TAG, "cache file " + path + " " + message);
    }
}
