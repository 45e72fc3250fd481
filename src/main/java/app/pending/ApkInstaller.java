/*
 * Reads the signing certificates of an APK file through reflection on the hidden package parser,
 * and starts the system installer for a local APK through the active main activity. ApkUpdater
 * calls getSignatures to compare the archive with the running app before it calls installApk. Both
 * methods catch their own failures: getSignatures returns null, and installApk shows a toast and
 * returns false.
 */
package app.pending;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.manager.ToastUtil;

public class ApkInstaller {

	static Signature[] getSignatures(String apk) {
		Signature[] signatures = null;
		try {
			// 这是一个Package 解释器, 是隐藏的
			Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
			Object packageParser = packageParserClass.getConstructor().newInstance();

			final File apkFile = new File(apk);

			// Parse the archive first; its package object is needed to collect the certificates
			Method method_parsePackage = packageParserClass
					.getDeclaredMethod("parsePackage", new Class<?>[]{File.class, int.class});
			Object package_ = method_parsePackage.invoke(packageParser, apkFile, PackageManager.GET_SIGNATURES);

			// From Android P the certificates sit inside a signing-details object, so the
			// two-argument boolean overload is used and the array is read from it; the boolean
			// passed is true only above P. Earlier releases expose a direct signatures field
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				Method mCollectCertificatesMethod = packageParserClass
						.getDeclaredMethod("collectCertificates", new Class<?>[]{package_.getClass(), boolean.class});
				mCollectCertificatesMethod.invoke(packageParser, package_, Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
				Field mSigningDetailsField = package_.getClass().getDeclaredField("mSigningDetails");
				mSigningDetailsField.setAccessible(true);
				Object mSigningDetails = mSigningDetailsField.get(package_);
				Field signatureField = mSigningDetails.getClass().getDeclaredField("signatures");
                signatureField.setAccessible(true);
				signatures = (Signature[])signatureField.get(mSigningDetails);
			} else {
				Method method_collectCertificates = packageParserClass
						.getDeclaredMethod("collectCertificates", new Class<?>[]{package_.getClass(), int.class});
				method_collectCertificates.invoke(packageParser, package_, PackageManager.GET_SIGNATURES);
				Field mSignaturesField = package_.getClass().getDeclaredField("mSignatures");
				signatures = (Signature[]) mSignaturesField.get(package_);
			}
		} catch (Throwable e) {
			// Any reflection failure lands here, so callers get null and must treat that as no
			// signatures.
			e.printStackTrace();
		}

		return signatures;
	}

	static boolean installApk(String apkPath) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			final File apkFile = new File(apkPath);
			final Uri apkUri;
			// From Android N a file URI cannot be handed to another app, so a FileProvider content
			// URI with a read grant is used; older releases get a plain file URI. setFlags
			// replaces rather than adds, so each branch carries only its one flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				apkUri = FileProvider
						.getUriForFile(MainActivity.getActiveInstance(), "cn.zenrevik.kwmusiccar.fileprovider", apkFile);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				apkUri = Uri.fromFile(apkFile);
			}
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			MainActivity.getActiveInstance().startActivity(intent);
			return true;
		} catch (Exception e) {
			ToastUtil.show("安装失败");
			e.printStackTrace();
			return false;
		}
	}
}
