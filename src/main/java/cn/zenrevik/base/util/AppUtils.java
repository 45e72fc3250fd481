/*
 * Answers fixed facts about this build: channel, product, edition flags and feature switches. Only
 * the version getters ask the system, reading the package manager on each call. Every other method
 * returns a literal, so a build property changes only by editing its return value here. Many
 * methods are aliases of a sibling and must be kept in step with it, or callers using different
 * names will disagree.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zenrevik.application.App;

/**
 * What this build of the app is: the full car edition (not a lite or SDK build), released as an
 * APK, with encrypted responses, plain HTTP (the content hosts are set in KuwoHost) and the
 * version of the manifest.
 */
public final class AppUtils {

    private static final String CHANNEL = "kwcar_full";
    /**
     * getProduct, getDomain and getLogTag all return this one value, so changing it changes all
     * three.
     */
    private static final String PRODUCT = "kwmusiccar";

    private AppUtils() {
    }

    public static Context getAppContext() {
        return App.getApplication();
    }

    /**
     * Looks up this package's info with no flags. An unknown package, or a null application
     * context (whose NullPointerException is a RuntimeException), gives null instead of throwing.
     */
    private static PackageInfo packageInfo() {
        try {
            Context c = getAppContext();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    // ---- identity

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Never null: a failed lookup or a manifest without a version name both give the empty
        // string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Both aliases go through getVersionName, so they share its empty-string fallback.
     */
    public static String getVersion() { return getVersionName(); }
    public static String getAppVersion() { return getVersionName(); }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Reads the int versionCode field; 0 here means the lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getChannel() { return CHANNEL; }
    public static String getProduct() { return PRODUCT; }
    public static String getDomain() { return PRODUCT; }
    public static String getDevType() { return "car"; }
    public static String getLogTag() { return PRODUCT; }
    /**
     * The release date and git fields are empty strings, not null, so callers can concatenate them
     * without checks.
     */
    public static String getReleaseDate() { return ""; }
    public static String getGitInfo() { return ""; }
    public static String getGitTime() { return ""; }

    /** A database version to upgrade from instead of the stored one; -1 for none. */
    public static int getForceDbVersion() { return -1; }

    /** The build's mode: 0 the full app. */
    public static int getMode() { return 0; }

    // ---- edition

    public static boolean isAutoLite() { return false; }
    /**
     * Alternate spellings of the lite check; every one of them answers false, like isAutoLite.
     */
    public static boolean isAutioLite() { return false; }
    public static boolean isAudioLite() { return false; }
    public static boolean isLiteMode() { return false; }
    public static boolean isLiteVersion() { return false; }
    public static boolean isSimpleVehicle() { return false; }
    /**
     * Both APK checks answer true, matching the full edition reported by getChannel.
     */
    public static boolean isApkVehicle() { return true; }
    public static boolean isApkRelease() { return true; }
    public static boolean isKuwoApp() { return true; }
    public static boolean isInternal() { return false; }
    public static boolean isTestVersion() { return false; }
    public static boolean isDebugMode() { return false; }
    public static boolean isHarmony() { return false; }
    public static boolean isCompatible() { return true; }
    public static boolean isFlagged() { return false; }
    public static boolean needsCheck() { return true; }
    public static boolean isBasicModeSupported() { return true; }
    public static boolean isInitSdkWhenUserConfirm() { return true; }

    /** The app has started (its Application exists). */
    public static boolean isAppActive() { return App.getApplication() != null; }
    /**
     * Unlike isAppActive, this does not depend on the Application existing.
     */
    public static boolean isAppEnabled() { return true; }

    // ---- features

    public static boolean isFilterEnabled() { return true; }
    /**
     * HTTPS is off under all three names; they must change together.
     */
    public static boolean isHttpsEnabled() { return false; }
    public static boolean useHttps() { return false; }
    public static boolean isUseHttps() { return false; }
    /**
     * Both encryption switches answer true, so either name reports encrypted responses.
     */
    public static boolean isEncryptMode() { return true; }
    public static boolean isEncryptionEnabled() { return true; }
    public static boolean useJsonCharge() { return true; }
    public static boolean isNewListApi() { return true; }
    public static boolean isProxyEnabled() { return false; }
    public static boolean isNetworkCallbackEnabled() { return true; }
    public static boolean isHttpRetryAllowed() { return true; }
    public static boolean isHttpOptionsEnabled() { return true; }
    public static boolean isCacheEnabled() { return true; }
    public static boolean isPlayCacheEnabled() { return true; }
    public static boolean isLogUploadEnabled() { return true; }
    public static boolean isPowerWakeLockSupported() { return true; }
    /**
     * Both storage checks answer false, so no caller requires an SD card.
     */
    public static boolean isSdcardRequired() { return false; }
    public static boolean isSdCardStorage() { return false; }
    public static boolean isFmDisabled() { return false; }
    public static boolean isFmPlayDisabled() { return false; }
    public static boolean isHideTopBar() { return false; }
    public static boolean shouldShowNoBack() { return false; }
    public static boolean isVipFree() { return false; }
    public static boolean isAllPayEnabled() { return true; }
    public static boolean isAnyMatchDefault() { return false; }

    // The player decodes what android.media.MediaPlayer decodes; DDJOC and ZPGA need the native
    // decoders, which this build does not have.
    public static boolean isDdjocSupported() { return false; }
    public static boolean isZpgaSupported() { return false; }
}
