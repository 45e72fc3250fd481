/*
 * Routes the app's log calls to one of two printers: one writes straight to Android logcat, and
 * the other queues writes to xlog on LogThread and can also copy them to logcat. Each static log
 * method first picks a printer, then checks the level against the showType bitmask before it
 * delegates. The bits are info 1, warn 2, debug 4, verbose 8 and error 16. showType is held in
 * memory and saved by setShowType, and the content observer from registerShowTypeObserver
 * refreshes it when the preference changes. setCurrentLogger must be called first, because until
 * then every log method returns without printing.
 */
package cn.zenrevik.base.log;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import provider.PreferenceProviderUtils;
import config.PreferenceStore;

public class KwLog {
    /**
     * Starts at -1, which has every bit set, so every level passes isLevelEnabled until a value is
     * set or read from the preference.
     */
    private static int showType = -1;
    /**
     * Plain logcat printer; each line gets the prefix [logTag], which is this printer's own tag
     * and not the tag argument the caller passes.
     */
    private static final LogPrinter androidLogger = new LogPrinter() {
        private String logTag = "KuwoMusic";

        @Override
        public void setTag(String tag) {
            if ("KuwoMusic".equals(this.logTag)) {
                this.logTag = tag;
            }
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void d(String tag, String msg) {
            // Long messages are split into chunks of 3000 characters
            if (msg.length() > 3000) {
                // Example: a message of 7000 characters gives three calls tagged "tag 0", "tag 1"
                // and "tag 2", covering [0,3000), [3000,6000) and [6000,7000). A message of
                // exactly 3000 characters takes the single-call path below.
                int start = 0;
                while (start < msg.length()) {
                    int end = start + 3000;
                    if (end < msg.length()) {
                        Log.d(tag + " " + (start / 3000), "[" + this.logTag + "] " + msg.substring(start, end));
                    } else {
                        Log.d(tag + " " + (start / 3000), "[" + this.logTag + "] " + msg.substring(start));
                    }
                    start = end;
                }
                return;
            }
            Log.d(tag, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, "[" + this.logTag + "]" + msg, t);
        }
    };
    /**
     * xlog printer: each call posts the xlog write to LogThread only while
     * PlayerStateAdapter.instance.isActive() holds, and also writes to logcat when
     * enableAndroidLog is set. The [logTag] prefix is built when the posted task runs, so it uses
     * the tag as it is at that moment.
     */
    private static final LogPrinter xlogLogger = new LogPrinter() {
        private String logTag = "KuwoMusic";

        @Override
        public void setTag(String tag) {
            if ("KuwoMusic".equals(this.logTag)) {
                this.logTag = tag;
            }
        }

        @Override
        public void w(final String str, final String msg) {
            if (PlayerStateAdapter.instance.isActive()) {
                postToLogThread(() -> logWarn(str, msg));
            }
            if (KwLog.enableAndroidLog) {
                Log.w(str, "[" + this.logTag + "]" + msg);
            }
        }

        private void logWarn(String str, String msg) {
            com.tencent.mars.xlog.Log.w(str, "[" + this.logTag + "]" + msg);
        }

        private void postToLogThread(Runnable cmd) {
            LogThread.INSTANCE.post(cmd);
        }

        @Override
        public void v(final String str, final String msg) {
            if (PlayerStateAdapter.instance.isActive()) {
                postToLogThread(() -> logVerbose(str, msg));
            }
            if (KwLog.enableAndroidLog) {
                Log.v(str, "[" + this.logTag + "]" + msg);
            }
        }

        private void logVerbose(String str, String msg) {
            com.tencent.mars.xlog.Log.v(str, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void d(String tag, String msg) {
            // Unlike the other levels, debug returns early while xlog is inactive, so logcat gets
            // nothing from this printer either; KwLog's isXlogActive check sends that case to the
            // logcat printer instead.
            if (!PlayerStateAdapter.instance.isActive()) {
                return;
            }
            if (msg.length() <= 3000) {
                postToLogThread(() -> logDebug(tag, msg));
                if (KwLog.enableAndroidLog) {
                    Log.d(tag, "[" + this.logTag + "]" + msg);
                    return;
                }
                return;
            }
            // Long messages are split into chunks of 3000 characters
            int start = 0;
            while (start < msg.length()) {
                int end = start + 3000;
                // A copy of start is made for the lambdas because start changes on each pass and
                // cannot be captured. Each posted task holds the whole message and cuts its own
                // chunk from chunkStart.
                final int chunkStart = start;
                if (end < msg.length()) {
                    postToLogThread(() -> logDebugChunk(tag, chunkStart, msg));
                    if (KwLog.enableAndroidLog) {
                        // The logcat write is wrapped so that an exception here cannot end the
                        // loop or undo the xlog chunks already posted.
                        try {
                            Log.d(tag + " " + (start / 3000), "[" + this.logTag + "] " + msg.substring(start, end));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    postToLogThread(() -> logDebugTail(tag, chunkStart, msg));
                    if (KwLog.enableAndroidLog) {
                        try {
                            Log.d(tag + " " + (start / 3000), "[" + this.logTag + "] " + msg.substring(start));
                        } catch (Exception e2) {
                        }
                    }
                }
                start = end;
            }
        }

        private void logDebugChunk(String str, int start, String msg) {
            // Cuts the same 3000-character window the logcat path used; it is only called for a
            // chunk that has another after it, so start + 3000 stays within the message.
            com.tencent.mars.xlog.Log.d(str + " " + (start / 3000), "[" + this.logTag + "] " + msg.substring(start, start + 3000));
        }

        private void logDebugTail(String str, int start, String msg) {
            com.tencent.mars.xlog.Log.d(str + " " + (start / 3000), "[" + this.logTag + "] " + msg.substring(start));
        }

        private void logDebug(String str, String msg) {
            com.tencent.mars.xlog.Log.d(str, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void i(final String str, final String msg) {
            if (PlayerStateAdapter.instance.isActive()) {
                postToLogThread(() -> logInfo(str, msg));
            }
            if (KwLog.enableAndroidLog) {
                Log.i(str, "[" + this.logTag + "]" + msg);
            }
        }

        private void logInfo(String str, String msg) {
            com.tencent.mars.xlog.Log.i(str, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void e(final String str, final String msg) {
            if (PlayerStateAdapter.instance.isActive()) {
                postToLogThread(() -> logError(str, msg));
            }
            if (KwLog.enableAndroidLog) {
                Log.e(str, "[" + this.logTag + "]" + msg);
            }
        }

        private void logError(String str, String msg) {
            com.tencent.mars.xlog.Log.e(str, "[" + this.logTag + "]" + msg);
        }

        @Override
        public void e(final String str, final String msg, final Throwable t) {
            if (PlayerStateAdapter.instance.isActive()) {
                postToLogThread(() -> logErrorWithThrowable(str, msg, t));
            }
            if (KwLog.enableAndroidLog) {
                // The stack trace is appended to the message text rather than passed as a
                // Throwable; a null t adds an empty string.
                Log.e(str, "[" + this.logTag + "]" + msg + "\r\n" + KwLog.getStackTraceString(t));
            }
        }

        private void logErrorWithThrowable(String str, String msg, Throwable t) {
            com.tencent.mars.xlog.Log.e(str, "[" + this.logTag + "]" + msg + "\r\n" + KwLog.getStackTraceString(t));
        }
    };
    /**
     * The printer chosen by setCurrentLogger; it stays null until then, and while it is null every
     * log method returns without printing.
     */
    private static LogPrinter currentLogger;
    /**
     * Read on every xlog call, so a change affects the copy to logcat from the next call on.
     */
    public static boolean enableAndroidLog;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(final int showType2) {
        // The new value applies in memory at once; the preference write runs on the pool, and a
        // failure there is only logged.
        showType = showType2;
        KwThreadPool.submit(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                try {
                    PreferenceStore.putInt("section_kuwo_log", "key_show_type", showType2, true);
                    Log.i("KwLog", "ShowType：" + showType2 + " success");
                } catch (Exception e) {
                    KwLog.logError("KwLog", " m:setShowLogType " + e.getMessage());
                }
            }
        });
    }

    /**
     * True only when every bit of level is set in showType. Example: showType 5 (info and debug)
     * passes 1 and 4 but fails warn, because 5 & 2 = 0.
     */
    private static boolean isLevelEnabled(int level) {
        return (showType & level) == level;
    }

    public static void registerShowTypeObserver() {
        Application context = App.getApplication();
        Log.i("KwLog", "register context: " + context);
        // Without an application context there is no provider URI, so no observer is registered
        // and showType changes only through setShowType.
        if (context == null) {
            return;
        }
        Uri uri = Uri.withAppendedPath(PreferenceContentProvider.getContentUri(context), "URL_SETTING/key_show_type");
        Log.i("KwLog", "register uri: " + uri);
        PreferenceProviderUtils.INSTANCE.registerObserver(uri, false, new ContentObserver(App.getMainHandler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri2) {
                super.onChange(selfChange, uri2);
                // Rereads the stored value instead of parsing the URI; when nothing is stored the
                // default 31 turns on all five levels.
                KwLog.showType = PreferenceStore.getInt("section_kuwo_log", "key_show_type", 31);
                Log.i("KwLog", "onChange showLogType : " + KwLog.showType);
            }
        });
    }

    // True when the xlog printer is selected but xlog is not available, so the Android printer is used instead
    public static boolean isXlogActive() {
        return currentLogger == xlogLogger && !PlayerStateAdapter.instance.isActive();
    }

    public static void logDebug(String tag, String msg) {
        // When xlog is selected but inactive, the logcat printer is used directly, so messages
        // appear without depending on enableAndroidLog.
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger == null || !isLevelEnabled(4)) {
            return;
        }
        // Channels whose name contains this substring get debug messages at info priority. The
        // debug bit (4) has already been checked, so the info bit in showType does not matter
        // here.
        if (AppUtils.getChannel().contains("hongqi")) {
            logger.i(tag, msg);
        } else {
            logger.d(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger == null || !isLevelEnabled(8)) {
            return;
        }
        logger.v(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger == null || !isLevelEnabled(1)) {
            return;
        }
        logger.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger == null || !isLevelEnabled(2)) {
            return;
        }
        logger.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger == null || !isLevelEnabled(16)) {
            return;
        }
        logger.e(tag, msg);
    }

    /**
     * Changes only the current printer, and only once per printer, because setTag ignores later
     * calls.
     */
    public static void setLogTag(String tag) {
        LogPrinter logPrinter = currentLogger;
        if (logPrinter != null) {
            logPrinter.setTag(tag);
        }
    }

    public static void setCurrentLogger(LogPrinter logger) {
        currentLogger = logger;
    }

    public static void logKuwoException(Throwable t) {
        // Not gated by showType, so exceptions reach the printer even when the error bit is off.
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger != null) {
            logger.e("KwLog", "KuwoException", t);
        }
    }

    public static void logException(String tag, Throwable t) {
        // Logged with an empty message and gated by the error bit, the same as
        // logErrorWithThrowable.
        logErrorWithThrowable(tag, "", t);
    }

    public static void logErrorWithThrowable(String str, String msg, Throwable t) {
        LogPrinter logger = isXlogActive() ? getAndroidLogger() : currentLogger;
        if (logger != null && isLevelEnabled(16)) {
            logger.e(str, msg, t);
        }
    }

    public static String getStackTraceString(Throwable t) {
        // A null throwable yields an empty string, so callers can append the result without
        // checks; if printing the trace throws, whatever was written so far is returned.
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            t.printStackTrace(pw);
        } catch (Throwable t2) {
            Log.e("KwLog", "getStackTraceString : ", t2);
        }
        return sw.toString();
    }

    public static LogPrinter getAndroidLogger() {
        return androidLogger;
    }

    public static LogPrinter getXlogLogger() {
        return xlogLogger;
    }

    /** One block of a multi-step trace (login, bind, quality), logged at info level. */
    public static void printBlockLog(String tag, String msg) {
        logInfo(tag, msg);
    }
}
