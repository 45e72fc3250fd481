/*
 * Fetches the upgrade-popup config from the server and decides from counters in the appconfig
 * preferences whether to show it. It then shows an image-based dialog whose buttons cancel (or
 * exit) or start the apk download and install. requestUpgradeInfo decodes and parses the response
 * on a worker thread, then hands the result to maybeShowDialog through EventBus. maybeShowDialog
 * may first pre-download the apk on Wi-Fi; showUpgradeDialog then builds the dialog and loads
 * three images. The dialog appears only when ShowCallback runs off the countdown gate, which also
 * spends the counters. upgradeDialog, countdownTimer and the inherited downloadId are shared by
 * all these callbacks.
 */
package app.pending;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CountdownTrigger;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.base.util.WdbCryptUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusixxxxx.R;

import cn.zenrevik.kwmusiccar.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceHelper;
import imageloader.ImageLoader;
import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;
import crypto.KeyProvider;
import event.EventBus;

/**
 * 更新弹窗管理类
 */
class UpgradeDialogController extends ApkUpdater {

    /**
     * Holds the dialog being built or shown. dismissDialog, or a lost Context, sets it to null,
     * and that makes pending image callbacks and ShowCallback return early.
     */
    private Dialog upgradeDialog;
    /**
     * A new gate is made on each showUpgradeDialog call with a count of 3, one per image. The
     * background and the two buttons each call countDown after a non-empty bitmap loads.
     */
    private CountdownTrigger countdownTimer;

    /**
     * Sends a request to the channel info URL for the shown config id on the NET pool, and the
     * response is never read.
     */
    private void reportPopupShown(UpgradeDialogInfo info) {
        KwThreadPool.submit(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    String url = UrlManagerUtils.getChannelInfoUrl(info.getId());
                    new HttpClient().requestSync(url);
                }
            }
        });
    }

    /**
     * 根据弹窗次数配置决定是否展示
     */
    private void maybeShowDialog(UpgradeDialogInfo dialogInfo) {
        // A null config wipes every stored counter and sets the stored id back to -1, so the next
        // config starts fresh.
        if (dialogInfo == null) {
            PreferenceHelper.putLong("appconfig", "key_apk_upgrade_dialog_id", -1L, false);
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_pop_count", 0, false);
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", 0, false);
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop_constant", 0, false);
            PreferenceHelper.putLong("appconfig", "key_apk_upgrade_dialog_pop_time", 0L, false);
            return;
        }

        // The counters work like this: pop_count is the days left, one_day_pop is the shows left
        // today, and one_day_pop_constant is the daily quota used to refill it. Example with
        // tipNumber 3 and tipDayNumber 2: a new id stores 3, 2, 2 and shows, and ShowCallback
        // leaves 2, 1. A second check the same day sees 1 and shows, leaving 0. A third check that
        // day sees 0 and returns.
        long lastId = PreferenceHelper.getLong("appconfig", "key_apk_upgrade_dialog_id", -1L);
        // 不同的 id 表示是新的弹窗配置，需要更新弹框次数
        if (lastId != dialogInfo.getId()) {
            PreferenceHelper.putLong("appconfig", "key_apk_upgrade_dialog_id", dialogInfo.getId(), false);
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_pop_count", dialogInfo.getPopDay(), false);
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", dialogInfo.getOneDayPop(), false);
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop_constant", dialogInfo.getOneDayPop(), false);
        } else {
            long lastPopDate = PreferenceHelper.getLong("appconfig", "key_apk_upgrade_dialog_pop_time", 0L);
            // For the same config, a check within the same day only looks at today's remaining
            // shows. On a new day, both the days left and the refill quota must be positive.
            if (!KwDate.isNotToday(lastPopDate)) {
                int oneDayPop = PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", -1);
                if (oneDayPop <= 0) {
                    return;
                }
            } else {
                // 新的一天的第一次弹窗
                int totalPopTime = PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_pop_count", -1);
                if (totalPopTime <= 0) {
                    return;
                }
                int oneDayPopConstant = PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop_constant", -1);
                if (oneDayPopConstant <= 0) {
                    return;
                }
                // Refills today's shows from the quota; ShowCallback then lowers this value and
                // pop_count after the dialog shows.
                PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", oneDayPopConstant, false);
            }
        }

        // Configs with popUp 1 wait for the apk file before the dialog is built.
        if (dialogInfo.isDownloadApkFirst()) {
            checkDownloadThenShow(dialogInfo);
        } else {
            showUpgradeDialog(dialogInfo);
        }
    }

    /**
     * 判断是否需要提前下载安装包
     */
    private void checkDownloadThenShow(final UpgradeDialogInfo info) {
        // Without apk info nothing is downloaded and nothing is shown.
        if (info == null || info.getApkInfo() == null) {
            return;
        }

        ApkInfo apkInfo = info.getApkInfo();
        if (!isApkDownloaded(apkInfo)) {
            // 未下载时仅在 wifi 下先下载，下载完成后再弹窗
            if (NetworkUtils.isWifi()) {
                // Only onFinish leads to the dialog, since onSuccess is ignored here.
                download(apkInfo, true, new UpdateListener() {
                    @Override
                    public void onSuccess() {
                        // no op
                    }

                    @Override
                    public void onFinish() {
                        showUpgradeDialog(info);
                    }
                });
            }
        } else {
            showUpgradeDialog(info);
        }
    }

    /**
     * 展示更新弹窗
     */
    private void showUpgradeDialog(final UpgradeDialogInfo info) {
        // Needs an active main activity, because every later view and resource lookup goes through
        // MainActivity.getActiveInstance().
        if (info != null && MainActivity.getActiveInstance() != null) {
            // Replaced on each call, so only the newest dialog's image loads reach this gate.
            countdownTimer = new CountdownTrigger(3, new ShowCallback(info));

            upgradeDialog = new BaseDialog(MainActivity.getActiveInstance(), R.style.KwDialog);
            View dialogView = LayoutInflater.from(MainActivity.getActiveInstance()).inflate(R.layout.dlg_apk_upgrade, null);
            upgradeDialog.setContentView(dialogView);
            // The back key never closes the dialog; a tap outside closes it only for upgrades that
            // are not forced.
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(!info.isForceUpgrade());
            final ImageView pic = dialogView.findViewById(R.id.center_pic);
            final ImageView leftPic = dialogView.findViewById(R.id.left_pic);
            final ImageView rightPic = dialogView.findViewById(R.id.right_pic);

            Activity activity = MainActivity.getActiveInstance();
            if (activity == null) {
                KwLog.logDebug("AsyncCheckImpl", "showUpgradeDialog activity is null!");
                return;
            }

            final KwRequestOptions options = ImageLoader.createOptions();
            int bgPicWidth = activity.getResources().getDimensionPixelSize(R.dimen.y576);
            int bgPicHeight = activity.getResources().getDimensionPixelSize(R.dimen.y448);
            // Falls back to 1x1 so the override size passed to the image loader is always
            // positive.
            if (bgPicWidth <= 0 || bgPicHeight <= 0) {
                bgPicWidth = 1;
                bgPicHeight = 1;
            }
            options.setOverrideSize(bgPicWidth, bgPicHeight);
            final KwRequestOptions buttonOptions = ImageLoader.createOptions();
            int buttonWidth = activity.getResources().getDimensionPixelSize(R.dimen.x192);
            int buttonHeight = activity.getResources().getDimensionPixelSize(R.dimen.x64);
            if (buttonWidth <= 0 || buttonHeight <= 0) {
                buttonWidth = 1;
                buttonHeight = 1;
            }
            buttonOptions.setOverrideSize(buttonWidth, buttonHeight);
            // The dialog is not shown here; it waits until the image loads reach the countdown
            // gate.
            ImageLoader.with(activity).asBitmap().load(info.getBackgroundPic()).apply(options).into(
                    new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageLoadInfo loadInfo) {
                            int height = resource.getHeight();
                            int width = resource.getWidth();
                            // For a zero-size bitmap, countDown is not called and the button
                            // images are never requested.
                            if (height > 0 && width > 0) {
                                countdownTimer.countDown();

                                adjustCenterPic(resource, height, width);
                                adjustButtonPic(info.getLeftBtnPic(), leftPic);
                                adjustButtonPic(info.getRightBtnPic(), rightPic);
                            }
                        }

                        /**
                         * 展示居中背景图，并调整弹窗及图片大小
                         */
                        private void adjustCenterPic(Bitmap resource, int height, float width) {
                            // Does nothing once the dialog has been dismissed.
                            if (upgradeDialog == null) {
                                return;
                            }
                            try {
                                pic.setImageBitmap(resource);
                                // The window and the picture are both sized to the same y576 by
                                // y448 dimensions used for the loader override, not to the
                                // bitmap's own size.
                                int dialogWidth = MainActivity.getActiveInstance().getResources().getDimensionPixelSize(R.dimen.y576);
                                int dialogHeight = MainActivity.getActiveInstance().getResources().getDimensionPixelSize(R.dimen.y448);
                                Window dialogWindow = upgradeDialog.getWindow();
                                if (dialogWindow != null) {
                                    dialogWindow.setGravity(Gravity.CENTER);
                                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                    lp.width = dialogWidth;
                                    lp.height = dialogHeight;
                                    dialogWindow.setAttributes(lp);
                                }
                                ViewGroup.LayoutParams param = pic.getLayoutParams();
                                param.width = dialogWidth;
                                param.height = dialogHeight;
                                pic.setLayoutParams(param);
                            } catch (Exception e) {
                                KwLog.logDebug("AsyncCheckImpl", "adjustCenterPicDialog error: "
                                        + e.getLocalizedMessage());
                            }
                        }

                        /**
                         * 加载按钮图片，并调整按钮大小
                         */
                        private void adjustButtonPic(String url, final ImageView button) {
                            if (upgradeDialog == null) {
                                return;
                            }
                            // Falls back to the application context when the activity is gone.
                            // With neither context, the dialog is closed instead of loading the
                            // button.
                            Context context = MainActivity.getActiveInstance();
                            if (context == null) {
                                try {
                                    context = KwApp.getInstance().getApplicationContext();
                                } catch (Exception e) {
                                    context = null;
                                }
                            }
                            if (context == null) {
                                // 没有可用的 Context 时关闭弹窗
                                try {
                                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                        upgradeDialog.dismiss();
                                    }
                                    upgradeDialog = null;
                                    // If fire leads to ShowCallback.onFinished, that method
                                    // returns at once because upgradeDialog is now null.
                                    countdownTimer.fire();
                                } catch (Exception e) {

                                }
                                return;
                            }
                            ImageLoader.with(context).asBitmap().load(url).apply(buttonOptions).into(new ImageLoadCallback<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageLoadInfo loadInfo) {
                                    int height = resource.getHeight();
                                    int width = resource.getWidth();
                                    // Each button with a non-empty bitmap adds one countDown,
                                    // which together with the background makes up the count of 3.
                                    if (height > 0 && width > 0) {
                                        countdownTimer.countDown();

                                        try {
                                            button.setImageBitmap(resource);
                                            ViewGroup.LayoutParams param1 = button.getLayoutParams();
                                            param1.width = MainActivity.getActiveInstance().getResources().getDimensionPixelSize(R.dimen.x192);
                                            param1.height = MainActivity.getActiveInstance().getResources().getDimensionPixelSize(R.dimen.x64);
                                            button.setLayoutParams(param1);
                                        } catch (Exception e) {
                                            KwLog.logDebug("AsyncCheckImpl", "downAdjustButtonPic error: "
                                                    + e.getLocalizedMessage());
                                        }

                                    }
                                }
                            });
                        }
                    });

            leftPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsReporter.reportEvent("OPERATION_STATISTICS", "CLICK_UPGRADE_CANCLE");

                    // With a forced upgrade there is no way to keep using the current version, so
                    // cancelling exits the app.
                    if (info.isForceUpgrade()) {
                        // 退出
                        KwApp.getInstance().exitApp();
                    } else {
                        if (upgradeDialog != null) {
                            upgradeDialog.dismiss();
                        }
                    }
                }
            });

            rightPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A nonzero downloadId means a download is already under way. The click then
                    // only shows a toast, and the dialog stays open.
                    if (downloadId != 0) {
                        ToastUtils.show("最新安装包正在下载中");
                        return;
                    }
                    StatisticsReporter.reportEvent("OPERATION_STATISTICS", "CLICK_UPGRADE_DOWN");

                    // The dialog is dismissed right after the download or install is started.
                    downloadApk(info);
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 开始下载/安装
     */
    private void downloadApk(UpgradeDialogInfo info) {
        // A null config or null apk info shows the download-failed toast.
        if (info == null || info.getApkInfo() == null) {
            ToastUtils.show("安装包下载失败");
            return;
        }

        ApkInfo apkInfo = info.getApkInfo();
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("没有联网，暂时不能使用哦");
            return;
        }
        if (!isApkDownloaded(apkInfo)) {
            // Registers the task before starting the download. startApkDownload's onSuccess runs
            // it, and its onDowngraded starts the download again with the apk info it receives.
            PendingTaskHolder.INSTANCE.setPending(new PendingTaskHolder.HttpsDowngradeTask(apkInfo) {
                @Override
                public void onDowngraded(final ApkInfo apkInfo) {
                    startApkDownload(apkInfo);
                }
            });

            ToastUtils.show("开始下载最新安装包");
            StatisticsReporter.reportEventWithResult("DOWN_APK", null, "START");
            startApkDownload(apkInfo);
        } else {
            // The apk is already on disk, so it installs directly and no DOWN_APK event is
            // reported.
            install(apkInfo);
        }
    }

    private void startApkDownload(final ApkInfo apkInfo) {
        download(apkInfo, false, new UpdateListener() {
            @Override
            public void onSuccess() {
                // Runs the held pending task if there is one; without one, it shows the
                // download-failed toast.
                if (PendingTaskHolder.INSTANCE.hasPending()) {
                    PendingTaskHolder.INSTANCE.runPending();
                } else {
                    ToastUtils.show("安装包下载失败");
                }
            }

            @Override
            public void onFinish() {
                // Reports SUCCESS and then installs the downloaded apk.
                StatisticsReporter.reportEventWithResult("DOWN_APK", null, "SUCCESS");
                install(apkInfo);
            }
        });
    }

    /**
     * 解析弹窗数据
     */
    private UpgradeDialogInfo parseDialogInfo(String json) throws JSONException {
        // The config sits under data. Without that object the method returns null, which
        // requestUpgradeInfo treats as nothing to show.
        JSONObject rootObject = new JSONObject(json);
        JSONObject jsonObject = rootObject.optJSONObject("data");
        UpgradeDialogInfo info = null;

        if (jsonObject != null) {
            info = new UpgradeDialogInfo();
            // Absent keys fall back to defaults instead of throwing; absent numbers become 0.
            info.setBackgroundPic(jsonObject.optString("backgroundPic"));
            info.setLeftBtnPic(jsonObject.optString("exitPic"));
            info.setRightBtnPic(jsonObject.optString("installPic"));

            ApkInfo apkInfo = new ApkInfo();
            apkInfo.setApkUrl(jsonObject.optString("installUrl"));
            apkInfo.setApkSize(jsonObject.optLong("installSize"));
            info.setApkInfo(apkInfo);

            info.setPopDay(jsonObject.optInt("tipNumber"));
            info.setOneDayPop(jsonObject.optInt("tipDayNumber"));

            // Both flags are true only for the exact value 1.
            info.setDownloadApkFirst(jsonObject.optInt("popUp") == 1);
            info.setForceUpgrade(jsonObject.optInt("forceUpgrade") == 1);

            info.setId(jsonObject.optLong("id"));
        }
        return info;
    }

    /**
     * 请求更新弹窗信息
     */
    public void requestUpgradeInfo() {
        // No request is made while a download id is set.
        if (downloadId != 0) {
            return;
        }

        final String url = UrlManagerUtils.getAppInfoUrl();
        // The network request, decoding and parsing run on the pool; only the show decision is
        // passed back through EventBus.
        KwThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpClient().requestSync(url);
                if (result != null && result.isOk()) {
                    String resultString = result.getDataString();
                    if (TextUtils.isEmpty(resultString)) {
                        KwLog.logDebug("AsyncCheckImpl", "apk upgrade resultString empty");
                        return;
                    }
                    // The response body is decoded with the provider's key; an empty decoded
                    // result stops here.
                    String decryptJson = WdbCryptUtils.decodeResponseData(resultString, KeyProvider.getKey());
                    if (TextUtils.isEmpty(decryptJson)) {
                        return;
                    }
                    KwLog.logDebug("AsyncCheckImpl", "apk upgrade decryptJson: " + decryptJson);
                    UpgradeDialogInfo dialogInfo = null;
                    // Malformed JSON is logged and handled the same way as a missing data object.
                    try {
                        dialogInfo = parseDialogInfo(decryptJson);
                    } catch (Exception e) {
                        KwLog.logDebug("AsyncCheckImpl", "apk upgrade dialogInfo exp: "
                                + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    if (dialogInfo == null) {
                        KwLog.logDebug("AsyncCheckImpl", "apk upgrade dialogInfo is null");
                        return;
                    }
                    final UpgradeDialogInfo finalDialogInfo = dialogInfo;
                    EventBus.getInstance().post(new EventBus.TaskCallback() {
                        @Override
                        public void call() {
                            maybeShowDialog(finalDialogInfo);
                        }
                    });
                } else {
                    KwLog.logDebug("AsyncCheckImpl", "apk upgrade is !ok, url: "
                            + url);
                }
            }
        });
    }

    /**
     * Setting the field to null also stops any image callback or ShowCallback still pending for
     * this dialog. Errors from dismiss are swallowed.
     */
    public void dismissDialog() {
        if (upgradeDialog != null) {
            try {
                upgradeDialog.dismiss();
            } catch (Exception e) {
            }
            upgradeDialog = null;
        }
    }


    /**===============================================================================================
     * private implementation
     * ===============================================================================================*/

    private class ShowCallback implements CountdownTrigger.CountdownCallback {
        private UpgradeDialogInfo info;

        public ShowCallback(UpgradeDialogInfo info) {
            this.info = info;
        }

        @Override
        public void onFinished() {
            // If the dialog was dismissed before all images loaded, nothing is shown and no
            // counter changes.
            if (upgradeDialog == null) {
                return;
            }
            upgradeDialog.show();

            int oneDayPop = PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", -1);
            // Stops at 0 instead of going negative.
            if (oneDayPop > 0) {
                oneDayPop -= 1;
            }
            PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", oneDayPop, false);
            // This read must come before pop_time is overwritten below, or the first show of a day
            // could never be detected.
            long lastPopDate = PreferenceHelper.getLong("appconfig", "key_apk_upgrade_dialog_pop_time", 0L);
            // The day counter drops on the first show of a day.
            if (KwDate.isNotToday(lastPopDate)) {
                int totalPopTime = PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_pop_count", -1);
                totalPopTime -= 1;
                PreferenceHelper.putInt("appconfig", "key_apk_upgrade_dialog_pop_count", totalPopTime, false);
            }

            // Stamps this show's time, which maybeShowDialog uses for its same-day check.
            PreferenceHelper.putLong("appconfig", "key_apk_upgrade_dialog_pop_time", System.currentTimeMillis(), false);
            // Clearing the daily report date lets UpgradeManager.reportDailyVersion run again on
            // the same day.
            PreferenceHelper.putString("appconfig", "key_report_daily_version_time", "", false);

            StatisticsReporter.reportEvent("PAGE_IN", null);

            reportPopupShown(info);
        }
    }

}
