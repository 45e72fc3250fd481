/*
 * Downloads an update APK to a temporary file, renames it to its final name when the download
 * finishes, and installs it only after the archive's package name and first signature match the
 * installed app. If no activity is open, install stores the package in pendingApk, and a later
 * promptInstall call asks the user through a dialog. Both file names are derived from the hash of
 * the download URL, so the temp and final paths for one ApkInfo always share a directory and a
 * hash. The static downloadId holds that hash while a download runs and is reset to 0 by the
 * success and finish callbacks.
 */
package app.pending;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;

import java.io.File;
import java.io.IOException;

import notification.PlayNotificationManager;
import okhttp3.Call;
import okhttp3.Response;
import app.manager.ToastUtil;

public abstract class ApkUpdater {

	/**
	 * Shared across all instances; nonzero means a download started by download() has not yet
	 * reached onSuccess2 or onFinish.
	 */
	public static int downloadId = 0;
	private ApkInfo pendingApk;

	String getApkPath(final ApkInfo apkInfo) {
		// The name depends only on the URL hash, so two URLs with the same hash map to one file,
		// and a negative hash puts a minus sign in the name.
		return PathUtils.getDirPath(35) + File.separator + "kwplayer_" + apkInfo.getApkUrl().hashCode() + ".apk";
	}

	String getTempApkPath(ApkInfo apkInfo) {
		return PathUtils.getDirPath(35) + File.separator + "kwplayer_temp_" + apkInfo.getApkUrl().hashCode() + ".apk";
	}

	boolean isApkDownloaded(final ApkInfo apkInfo) {
		if (apkInfo == null) {
			return false;
		}
		String apkPath = getApkPath(apkInfo);
		File file = new File(apkPath);
		return file.exists();
	}

	/**
	 * Returns false whenever any lookup fails or either signature array is null or empty.
	 * Otherwise only the first signature of each side is compared, as strings from toCharsString,
	 * together with the package names.
	 */
	private boolean isSignatureMatch(String apk) {
		Context context = App.getInstance();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archivePackageInfo = packageManager.getPackageArchiveInfo(apk,
				PackageManager.GET_ACTIVITIES);
		Signature[] signaturesApk = ApkInstaller.getSignatures(apk);
		PackageInfo installedPackageInfo = null;
		try {
			installedPackageInfo = context.getPackageManager().getPackageInfo(context.
							getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Signature[] signaturesApp = null;
		if (installedPackageInfo != null) {
			signaturesApp = installedPackageInfo.signatures;
		}
		if (installedPackageInfo == null || archivePackageInfo == null || signaturesApk == null || signaturesApp == null ||
				signaturesApp.length <= 0 || signaturesApk.length <= 0) {
			return false;
		}
		Signature signApp = signaturesApp[0];
		Signature signApk = signaturesApk[0];
		if (signApp == null || signApk == null) {
			return false;
		}
		String appSign = signApp.toCharsString();
		String apkSign = signApk.toCharsString();
		return installedPackageInfo.packageName.equals(archivePackageInfo.packageName) && appSign.equals(apkSign);
	}

	/**
	 * Without a tracked activity no dialog or installer can be shown, so the package is kept until
	 * promptInstall runs.
	 */
	void install(final ApkInfo apkInfo) {
		if (!ActivityTracker.getInstance().hasActivity()) {
			// Remember the package and offer it later in promptInstall()
			this.pendingApk = apkInfo;
			return;
		}
		final String apkPath = getApkPath(apkInfo);
		if (MainActivity.getActiveInstance() != null && isApkDownloaded(apkInfo) && isSignatureMatch(apkPath)) {
			ApkInstaller.installApk(apkPath);
		} else {
			ToastUtil.show("安装文件格式损坏，无法安装");
		}
	}

	/**
	 * pendingApk is cleared only when the dialog is actually shown, so a failed file or signature
	 * check leaves it for the next call.
	 */
	void promptInstall() {
		if (MainActivity.getActiveInstance() == null) {
			return;
		}
		if (pendingApk == null) {
			return;
		}
		final String apkPath = getApkPath(pendingApk);
		if (MainActivity.getActiveInstance() != null && isApkDownloaded(pendingApk) && isSignatureMatch(apkPath)) {
			DialogUtils.showAlertDialogTwo(MainActivity.getActiveInstance(), null,
					"检测到悦听最新版本已经下载好了，是否安装?", "立即安装", "取消", (dialog, which) -> onInstallDialogClick(
							apkPath,
							dialog,
							which
					));
			pendingApk = null;
		}
	}

	/**
	 * Only the positive button starts installation; any other button just closes the dialog.
	 */
	private static void onInstallDialogClick(final String apkPath, DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				ApkInstaller.installApk(apkPath);
				break;
			default:
				dialog.dismiss();
				break;
		}
	}

    void download(final ApkInfo apkInfo, boolean silent, final UpdateListener listener) {
        if (apkInfo == null) {
            return;
        }
        File apkDir = new File(PathUtils.getDirPath(35));
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
		// Uses the same URL hash as the file names and the notification id.
		downloadId = apkInfo.getApkUrl().hashCode();
		new HttpClient().requestAsyncNoCode(apkInfo.getApkUrl(), getTempApkPath(apkInfo), new DownloadCallback(apkInfo,
				!silent, listener));
    }

    /**
     * Progress notifications are created only when the download is not silent; the remaining
     * callbacks forward to HttpNotifier.
     */
    private class DownloadCallback implements HttpListener {

        private ApkInfo apkInfo;
        private UpdateListener listener;
        private boolean showProgress;
        private NotificationCompat.Builder notificationBuilder;
        private int taskId;

        DownloadCallback(ApkInfo apkInfo, boolean showProgress, UpdateListener listener) {
            this.apkInfo = apkInfo;
            this.taskId = apkInfo.getApkUrl().hashCode();
            this.listener = listener;
            this.showProgress = showProgress;
        }

		@Override
		public void onStart(Cancelable cancelable) {
			HttpNotifier.notifySuccess(this, cancelable);
		}

		@Override
		public boolean shouldDispatch() {
			return HttpNotifier.shouldNotify(this);
		}

		@Override
		public void onException(Call call, IOException ioe) {
			HttpNotifier.notifyFailure(this, call, ioe);
		}

		@Override
		public void onResponse(Call call, Response response) {
			HttpNotifier.notifyResponse(this, call, response);
		}

		@Override
        public void onRetry(Cancelable cancelable, int tryId, HttpResult httpResult) {
            if (showProgress) {
                Intent intent = new Intent(MainActivity.getActiveInstance(), MainActivity.class);
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setAction("android.intent.action.MAIN");
                PendingIntent mPendingIntent = PendingIntent
                        .getActivity(MainActivity.getActiveInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 生成通知
                this.notificationBuilder = PlayNotificationManager
                        .createProgressNotification(MainActivity.getActiveInstance(), taskId, "正在下载悦听最新版", "已下载：0%", false, "下载悦听最新版", 0, mPendingIntent);
            }
        }

        @Override
        public void onData(Cancelable cancelable, int total, int current, byte[] data, int length) {

            // No builder exists until onRetry has created one, which happens only when
            // showProgress is set, so silent downloads draw no progress.
            if (this.notificationBuilder == null) {
                return;
            }

            try {
                // The product is taken in long so large files do not overflow int: 30,000,000
                // bytes times 100 is past the int limit. For 5,000,000 of 20,000,000 bytes this
                // gives 25. A zero total throws, which the empty catch absorbs.
                int percent = (int) ((long) current * 100L / (long) total);
                this.notificationBuilder.setContentText("已下载：" + percent + "%");
                // At 0 percent the bar is shown as indeterminate.
                this.notificationBuilder.setProgress(100, percent, percent == 0);
                Notification notification = this.notificationBuilder.build();
                PlayNotificationManager
                        .showNotification(MainActivity.getActiveInstance(), taskId, notification, false);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onProgress(Cancelable cancelable, long current, long total) {
			HttpNotifier.notifyProgress(this, cancelable, current, total);
        }

        @Override
		public void onSuccess2(Cancelable cancelable, HttpResult httpResult) {
			// Clears the shared id and removes this download's notification before telling the
			// listener.
			downloadId = 0;
			PlayNotificationManager.cancelNotification(MainActivity.getActiveInstance(), taskId);
			final String apkName = getApkPath(apkInfo);
			FileUtils2.deleteFile(apkName);
			if (listener != null) {
				listener.onSuccess();
			}
		}

        @Override
        public void onFailed(Cancelable cancelable, HttpResult httpResult) {
            HttpNotifier.notifyFinish(this, cancelable, httpResult);
        }

        @Override
        public void onFinish(Cancelable cancelable, HttpResult httpResult) {
            downloadId = 0;
            PlayNotificationManager.cancelNotification(MainActivity.getActiveInstance(), taskId);
            final File tempFile = new File(getTempApkPath(apkInfo));
            // Removing "temp_" turns the temporary name into the one getApkPath builds; for a hash
            // of 123 the name ending "_temp_123.apk" becomes "_123.apk", which isApkDownloaded
            // then finds.
            final String fileName = tempFile.getName().replace("temp_", "");
            FileUtils2.renameFile(tempFile, fileName);
            if (listener != null) {
                listener.onFinish();
            }
        }

	}

	/**
	 * Requests the source URL off the main thread, only when it is non-empty and a network is
	 * available; the response is not used here.
	 */
	public void preloadUpdate() {
		String url = UrlManagerUtils.getCarSourceUrl();
		if (!TextUtils.isEmpty(url)) {
			if (NetworkUtils.isAvailable()) {
				KwThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						new HttpClient().requestSync(url);
					}
				});


			}
		}
	}

	public interface UpdateListener {
		void onSuccess();

        void onFinish();
	}
}
