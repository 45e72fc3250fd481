package cn.zenrevik.base.log;

import cn.zenrevik.base.util.PathUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Observer of EventType.CLIENT_LOG: appends each client log line to act.log.out, which
 * LogMgrImpl.sendClientLog sends once a day.
 */
final class LogWriter {
    void append(String line) {
        try (FileOutputStream out = new FileOutputStream(PathUtils.getDirPath(11) + "act.log.out", true)) {
            out.write((line + "\n").getBytes());
        } catch (IOException e) {
            KwLog.logError("LogWriter", "write failed: " + e.getMessage());
        }
    }
}
