/*
 * Forwards info and error messages unchanged to AppLog at the same level.
 */
package cn.zenrevik.base.log;

/** Debug messages, written through {@link AppLog}. */
public final class DebugLog {

    private DebugLog() {
    }

    public static void logInfo(String tag, String msg) {
        AppLog.logInfo(tag, msg);
    }

    public static void logError(String tag, String msg) {
        AppLog.logError(tag, msg);
    }
}
