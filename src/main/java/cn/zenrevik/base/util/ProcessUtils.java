/*
 * Resolves the name of the current process and caches it in a static field. getProcessName tries
 * four sources in turn: the platform API, /proc cmdline, reflection into the application's loaded
 * package and activity thread, and a scan of ActivityManager's running processes. The first
 * non-empty result wins. isCurrentProcess and isMainProcess compare that cached name with a given
 * name or the package name.
 */
package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    private static String processName;

    /**
     * Each source is tried only when the previous one gave null or empty. If all fail, null is
     * returned and not cached, so the next call tries again.
     */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            KwLog.logInfo("ProcessUtils", "processName " + processName);
            return processName;
        } else {
            processName = getProcessNameFromApi();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            } else {
                processName = getProcessNameFromCmdline();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                } else {
                    processName = getProcessNameFromReflection();
                    if (!TextUtils.isEmpty(processName)) {
                        return processName;
                    } else {
                        processName = getProcessNameByPid(App.getApplication(), Process.myPid());
                        if (!TextUtils.isEmpty(processName)) {
                            return processName;
                        } else {
                            KwLog.logInfo("ProcessUtils", "getCurrentProcessName null !!!!");
                            return null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns "" for a null context, a null process list, or no matching pid.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService("activity");
            List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return "";
            } else {
                String processName = "";
                Iterator iterator = processes.iterator();

                RunningAppProcessInfo process;
                // Stops at the first entry whose pid matches, or returns "" once the list is
                // exhausted.
                do {
                    if (!iterator.hasNext()) {
                        return processName;
                    }

                    process = (RunningAppProcessInfo) iterator.next();
                } while (process.pid != pid);

                processName = process.processName;
                return processName;
            }
        }
    }

    /**
     * Application.getProcessName exists from API 28 on; older levels return null to move on to the
     * next source.
     */
    private static String getProcessNameFromApi() {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }

    private static String getProcessNameFromCmdline() {
        String processName = null;
        BufferedReader reader = null;

        try {
            int pid = Process.myPid();
            // The cmdline file holds NUL-separated arguments, so readLine returns them with the
            // separators inside.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips leading and trailing characters at or below U+0020, which include
                // trailing NUL bytes.
                processName = processName.trim();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

        return processName;
    }

    /**
     * Any failure in the reflective chain, such as a missing field or method, is swallowed and
     * yields null.
     */
    private static String getProcessNameFromReflection() {
        String processName = null;

        try {
            Application application = App.getApplication();
            Field mLoadedApk = application.getClass().getField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            Object loadedApk = mLoadedApk.get(application);
            Field mActivityThread = loadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThread.setAccessible(true);
            Object activityThread = mActivityThread.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread);
        } catch (Exception e) {
        }

        return processName;
    }

    public static boolean isCurrentProcess(Context context, String processName) {
        String process = getProcessName();
        return process != null && process.equals(processName);
    }

    /**
     * Fills the shared cache when it is empty. A null context leaves the package name null, so the
     * result is false.
     */
    public static boolean isMainProcess(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessName();
        }

        String packageName = null;
        if (context != null) {
            packageName = context.getPackageName();
        }

        // Null when every lookup failed, which is reported as not the main process.
        return processName != null ? processName.equals(packageName) : false;
    }

    public static void logCurrentProcess() {
        KwLog.logInfo("AbsPlayProxy", "process " + getProcessName());
    }

}
