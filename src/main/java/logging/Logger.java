package logging;

import cn.zenrevik.base.log.KwLog;

/**
 * The app log under the names some screens use.
 */
public class Logger {
    public static final Logger INSTANCE = new Logger();

    public void log(String tag, String msg) {
        KwLog.logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        KwLog.logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        KwLog.logError(tag, msg);
    }
}
