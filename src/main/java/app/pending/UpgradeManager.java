/*
 * Lazily created singleton that owns one UpgradeDialogController and forwards the app's check,
 * resume, dismiss and daily-report calls to it.
 */
package app.pending;

import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDate;

import prefs.PreferenceHelper;
import event.EventBus;

/**
 * 升级管理类
 */

public class UpgradeManager {

    private static UpgradeManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    private final UpgradeDialogController dialogController;

    private UpgradeManager() {
        dialogController = new UpgradeDialogController();
        new UpgradeHandler();
    }

    public void scheduleCheck() {
        // Delays the config request by 1000 ms through EventBus.
        EventBus.getInstance().postDelayed(1000, new EventBus.TaskCallback() {
            @Override
            public void call() {
                dialogController.requestUpgradeInfo();
            }
        });
    }

    /**
     * Asks the server for the upgrade config now; the dialog shows when a newer version is there.
     */
    public void checkUpgrade() {
        dialogController.requestUpgradeInfo();
    }

    public void onResume() {
        dialogController.promptInstall();
    }

    public void dismissDialog() {
        if (dialogController != null) {
            dialogController.dismissDialog();
        }
    }

    public void reportDailyVersion() {
        KwDate current = new KwDate();
        String today = current.toDateString();
        String last = PreferenceHelper.getString("appconfig", "key_report_daily_version_time", "");
        String apkName = DeviceUtils.apkName;
        String lastApkName = PreferenceHelper.getString("appconfig", "key_report_daily_version_cache", "");
        // Runs preloadUpdate at most once per day per apk name. The same date string and the same
        // apkName return early; otherwise both are stored before the preload. ShowCallback clears
        // the date, so showing the dialog lets this run again that day.
        if (TextUtils.equals(apkName, lastApkName) && TextUtils.equals(today, last)) {
            return;
        }

        PreferenceHelper.putString("appconfig", "key_report_daily_version_time", today, false);
        PreferenceHelper.putString("appconfig", "key_report_daily_version_cache", apkName, false);
        dialogController.preloadUpdate();
    }

}
