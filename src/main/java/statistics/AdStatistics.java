package statistics;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zenrevik.base.log.KwLog;

/**
 * Sends ad exposure and click logs: a GET of the log URL (with the extra query, if any) on a
 * background thread. A failed send is only logged.
 */
public class AdStatistics {
    private static ExecutorService executor;

    /** Queues the log; false when there is no URL. */
    public static synchronized boolean report(String url, String extra) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String target = TextUtils.isEmpty(extra) ? url : url + (url.contains("?") ? "&" : "?") + extra;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> send(target));
        return true;
    }

    /** Drops the logs not sent yet. */
    public static synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static void send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            KwLog.logInfo("AdStatistics", "report " + connection.getResponseCode() + " " + url);
        } catch (IOException e) {
            KwLog.logWarn("AdStatistics", "report failed " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
