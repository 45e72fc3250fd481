package cn.zenrevik.base.log;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the one-line server logs that LogMgrImpl builds to the log server, on its own thread.
 */
public final class LogSender {
    private ExecutorService worker;

    public synchronized void prepare() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "LogSender"));
        }
    }

    /**
     * Queues the record (or posts it now when sync); false when it could not be sent or queued.
     */
    public boolean send(final String log, boolean sync) {
        if (sync) {
            return post(log.getBytes());
        }
        ExecutorService executor = worker;
        if (executor == null) {
            return false;
        }
        executor.execute(() -> post(log.getBytes()));
        return true;
    }

    /**
     * Posts the client log file and empties it once the server took it.
     */
    public boolean sendFile(final File file) {
        ExecutorService executor = worker;
        if (executor == null) {
            return false;
        }
        executor.execute(() -> {
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } catch (IOException e) {
                KwLog.logError("LogSender", "read client log failed: " + e.getMessage());
                return;
            }
            if (post(data)) {
                file.delete();
            }
        });
        return true;
    }

    private static boolean post(byte[] data) {
        HttpClient client = new HttpClient();
        client.setTimeout(3000L);
        HttpResult result = client.postSync(UrlManagerUtils.getCommonUrl(), data);
        return result != null && result.isOk();
    }

    /**
     * One record of the given kind (a LogDef.LogType name) with its content.
     */
    public static boolean send(String act, String content, int subErr) {
        return LogHelper.logRealMsg(act, content, subErr);
    }
}
