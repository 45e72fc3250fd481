/*
 * Sets a default uncaught-exception handler that turns each crash into a text report in the app's
 * files/crash folder. install() must run first: it fixes the process name and the report folder,
 * and asks the subclass once for the crash handler, the listener and the strategy. On a crash,
 * onCrash gives the stack to the handler and wraps the work in the listener's start and end calls.
 * It saves a report only when onCrashSaving agrees. save() writes a header, the extra data and the
 * stack, then deletes the oldest files beyond the strategy's limit.
 */
package crashsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.tme.fireeye.crash.export.eup.CrashHandleListener;
import com.tme.fireeye.crash.export.eup.CrashStrategyBean;
import com.tme.fireeye.crash.export.upload.UploadHandleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.UUID;

import build.BuildInfo;

/**
 * Catches uncaught exceptions: the crash handler sees the log first, the listener decides whether
 * the report is saved and adds its extra data, and the report goes to files/crash (at most the
 * strategy's maxStoredNum files are kept). The previous handler runs afterwards.
 */
public abstract class BaseCrashReportConfig extends crash.CrashHandler {
    protected final BuildInfo buildInfo;
    /**
     * Stays empty until install fills it, and it goes into the PROCESS line of every report.
     */
    protected String processName = "";
    /**
     * Null until install runs; while it is null, save() writes nothing and onCrash returns null.
     */
    private File reportDir;

    protected BaseCrashReportConfig(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    public abstract CrashHandler createCrashHandler();

    protected abstract String getAppKey();

    protected abstract CrashHandleListener createCrashListener();

    protected abstract CrashStrategyBean createStrategy();

    protected abstract UploadHandleListener createUploadListener();

    public File getReportDir() {
        return reportDir;
    }

    @Override
    public void install(Application app) {
        processName = currentProcessName(app);
        reportDir = new File(app.getFilesDir(), "crash");
        final CrashHandler handler = createCrashHandler();
        final CrashHandleListener listener = createCrashListener();
        final CrashStrategyBean strategy = createStrategy();
        // The handler in place before install is kept so that each crash still reaches it after
        // the report is made.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // A failure while building the report is only logged, so the earlier handler below
            // still runs.
            try {
                onCrash(handler, listener, strategy, e);
            } catch (Throwable t) {
                Log.e("CrashReport", "crash handling failed", t);
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /**
     * Returns the saved report file, or null when the listener declined it.
     */
    public File onCrash(CrashHandler handler, CrashHandleListener listener, CrashStrategyBean strategy, Throwable e) {
        StringWriter stackWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stackWriter));
        String type = e.getClass().getName();
        String stack = stackWriter.toString();
        long time = System.currentTimeMillis();
        if (handler != null) {
            // A null message is passed on as the text "null", and the handler's answer does not
            // stop the save.
            handler.handleLog(type, String.valueOf(e.getMessage()), stack);
        }
        listener.onCrashHandleStart(false);
        // The same uuid and time go to processName's listener call and into the file name, so a
        // saved file can be matched to that call.
        String uuid = UUID.randomUUID().toString();
        File saved = null;
        if (listener.onCrashSaving(false, type, "", stack, 0, time, "", "", uuid, processName)) {
            saved = save(strategy, type, stack, time, uuid,
                    listener.getCrashExtraMessage(false, type, "", stack, 0, time),
                    listener.getCrashExtraData(false, type, "", stack, 0, time));
        }
        listener.onCrashHandleEnd(false);
        return saved;
    }

    private File save(CrashStrategyBean strategy, String type, String stack, long time, String uuid,
                      String extraMessage, byte[] extraData) {
        if (reportDir == null || (!reportDir.isDirectory() && !reportDir.mkdirs())) {
            return null;
        }
        // The name starts with the crash time in milliseconds, so sorting names by text sorts
        // files by age while the times have equal digit counts.
        File file = new File(reportDir, time + "_" + uuid + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            String head = "APP_KEY:" + getAppKey() + "\nPROCESS:" + processName + "\nTYPE:" + type
                    + "\nTIME:" + time + "\nEXTRA:" + extraMessage + "\n";
            // getBytes uses the platform's default charset for the header and the stack.
            out.write(head.getBytes());
            if (extraData != null) {
                out.write(extraData);
                out.write('\n');
            }
            out.write(stack.getBytes());
        } catch (Exception ex) {
            // When the write fails the method returns null and skips the trimming below.
            return null;
        }
        File[] files = reportDir.listFiles();
        // With a limit of 10 and 13 files, the names are sorted and the first 3, the oldest, are
        // deleted.
        if (files != null && files.length > strategy.getMaxStoredNum()) {
            Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
            for (int i = 0; i < files.length - strategy.getMaxStoredNum(); i++) {
                files[i].delete();
            }
        }
        return file;
    }

    private static String currentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process whose pid matches this one gives the name; if none matches, or the list is
        // missing, the package name is used.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
