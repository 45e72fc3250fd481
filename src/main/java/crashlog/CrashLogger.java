package crashlog;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CrashHandler;
import core.XpmEvent;

/**
 * Writes the errors that the performance monitor reports into the offline log.
 */
public final class CrashLogger {
    private CrashLogger() {
    }

    public static void log(XpmEvent event) {
        String text = String.valueOf(event);
        KwLog.logError("CrashLogger", text);
        CrashHandler.writeLogFile(text, "", false);
    }
}
