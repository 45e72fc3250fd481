/*
 * Reports the app-start and new-install events through LogReporter, each guarded by a static flag.
 * The flag holds the result of the last report, so a failed report leaves it false and a later
 * call retries, while a successful one turns later calls into log-only no-ops.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

import app.log.LogReporter;

/**
 * 发送应用日志相关API。
 * <p>此API用于发送应用启动和新安装事件的日志。</p>
 *
 */
public class AppLogSender {
    private static final String TAG = "j";

    private static boolean appStartSent = false;
    private static boolean newInstallSent = false;

    /**
     * 发送应用启动日志。
     */
    public static void sendAppStart() {
        // Logged at error level on every call, including repeats.
        LogHelper.error(TAG, "sendAppStart:" + appStartSent);

        //防止多次上报
        if (appStartSent) {
            return;
        }
        // The flag is true only if reportSimpleEvent returned true.
        appStartSent = LogReporter.reportSimpleEvent(AppLog.LogType.Start);

        if (appStartSent) {//上报成功
            System.currentTimeMillis();
        }
    }

    /**
     * 发送新安装日志。
     */
    @Deprecated
    public static void sendNewInstall() {
        LogHelper.error(TAG, "sendNewInstall:" + newInstallSent);

        //防止多次上报
        if (newInstallSent) {
            return;
        }

        newInstallSent = LogReporter.reportSimpleEvent(AppLog.LogType.Install);
    }

}
