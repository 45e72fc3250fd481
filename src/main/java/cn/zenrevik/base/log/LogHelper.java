/*
 * Static entry point that forwards level logging to KwLog and server log reporting to one shared
 * LogMgrImpl. The deprecated wrappers add no behaviour of their own: debug, verbose, info, warn
 * and error map to the matching KwLog level, and log and logInfo both go to info. initLogMgr must
 * run before any reporting, because LogMgrImpl refuses to send until start has prepared its
 * sender.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NetworkUtils;

public final class LogHelper {
    /**
     * Created when the class loads, so getLogMgr returns an instance even before initLogMgr runs.
     */
    private static LogMgrImpl logMgr = new LogMgrImpl();
    private static boolean initialized = false;

    @Deprecated
    public static void verbose(String tag, String info) {
        KwLog.logVerbose(tag, info);
    }

    @Deprecated
    public static void info(String tag, String msg) {
        KwLog.logInfo(tag, msg);
    }

    @Deprecated
    public static void log(String tag, String msg) {
        KwLog.logInfo(tag, msg);
    }

    @Deprecated
    public static void error(String tag, String message) {
        KwLog.logError(tag, message);
    }

    @Deprecated
    public static void warn(String tag, String msg) {
        KwLog.logWarn(tag, msg);
    }

    @Deprecated
    public static void exception(String tag, Throwable msg) {
        KwLog.logException(tag, msg);
    }

    private static synchronized LogMgrImpl getLogMgr() {
        return logMgr;
    }

    /**
     * The flag is set only after start returns, so a start that throws is tried again on the next
     * call.
     */
    public static void initLogMgr() {
        if (!initialized) {
            logMgr.start();
            initialized = true;
        }
    }

    public static synchronized void ignoreException(Exception ex) {
    }

    public static boolean logHttpResult(String logAction, HttpResult hr, Music music) {
        // With no network the report is dropped here and false is returned before LogMgrImpl
        // builds anything; sendClientLog makes no such check.
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        return getLogMgr().logHttpResult(logAction, hr, music);
    }

    public static boolean logRealMsg(String msg, String extra, int subErr) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        return getLogMgr().logRealMsg(msg, extra, subErr);
    }

    public static boolean sendClientLog() {
        return getLogMgr().sendClientLog();
    }

    @Deprecated
    public static void debug(String tag, String msg) {
        KwLog.logDebug(tag, msg);
    }

    @Deprecated
    public static void logInfo(String tag, String msg) {
        KwLog.logInfo(tag, msg);
    }

    public static void printThrowable(String tag, Throwable t) {
        KwLog.logException(tag, t);
    }

    /** Sends a server log of the given type (LogSender.send). */
    public static boolean sendLog(String type, String content, int subErr) {
        return LogSender.send(type, content, subErr);
    }
}
