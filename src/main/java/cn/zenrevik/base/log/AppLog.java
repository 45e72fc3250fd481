/*
 * Static wrappers that forward tagged messages to android.util.Log at the matching level. The
 * short-named methods (debug, log, warn, error, logException) delegate to the long-named ones, so
 * each level reaches Log through a single call.
 */
package cn.zenrevik.base.log;

import android.util.Log;

/** Static logger over {@link android.util.Log}. */
public final class AppLog {

    private AppLog() {
    }

    public static void logVerbose(String tag, String msg) {
        // String.valueOf writes a null message as the text null instead of passing null to Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logThrowable(String tag, Throwable t) {
        // The throwable's toString serves as the message, and Log appends its stack trace.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logException(String tag, Throwable t) {
        logThrowable(tag, t);
    }

    /**
     * Without a tag, AppLog is used as the tag.
     */
    public static void logException(Throwable t) {
        logThrowable("AppLog", t);
    }
}
