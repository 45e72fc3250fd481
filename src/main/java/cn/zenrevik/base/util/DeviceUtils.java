/*
 * Collects device, screen, package and identity data into static fields, and persists identifiers
 * through the two preference stores. initialize runs the setup steps once, in a fixed order:
 * screen metrics, package info, version-change check, total memory, short id, device id, and VIN
 * code. The steps share static state: checkVersionChange reads version, which initPackageInfo
 * sets. getDeviceKey reads the VIN code that loadVinCode prepared. Most getters cache their result
 * in a static field and only repeat the lookup while that field is empty.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import config.PreferenceStore;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import security.SignatureUtils;
import prefs.PrefsStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Set from versionName in initPackageInfo, then compared and stored by checkVersionChange.
     */
    public static String version = "";
    public static String versionName = "";
    public static String appTag = "";
    public static String productName = "";
    public static String apkName;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static float scaledDensity;
    public static int densityDpi;
    public static boolean versionChanged;
    public static boolean firstInstall;
    public static int versionCode;
    private static String packageName;
    private static String packageSign;
    private static boolean newDevice;
    private static String deviceId;
    private static String shortId = "";
    /**
     * Appended to on every initScreenInfo call, with the raw width and height in their original
     * order, not swapped.
     */
    public static StringBuilder screenInfo = new StringBuilder();
    private static String cpuHardware;
    private static String androidId = "";
    private static String hwPlatformVersion;
    private static String osBrand;
    private static String vinCode;
    private static StringMerger vinCodeFilter;
    private static StringProcessor versionFilter;
    public static long totalMemory;
    public static String buildTag;
    public static int unsetFlag = -1;
    public static boolean debugFlag;
    public static boolean initialized;
    public static String channel = "unknown";


    /**
     * The persisted id wins. Without one, generateDeviceId creates it, and newDevice is set true
     * even when that returns null outside the main process.
     */
    private static void loadDeviceId() {
        deviceId = PreferenceStore.getString("appconfig", "ThisDeviceID", "");
        KwLog.logInfo("DeviceUtils", "readDeviceId id: ");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            newDevice = true;
        }
    }

    /**
     * Every process loads the stored value, but only the main process rebuilds and saves it.
     */
    public static void loadVinCode() {
        vinCode = PreferenceStore.getString("appconfig", "kuwo_vincode", "");
        KwLog.logInfo("DeviceUtils", "从数据库读取的vinCode 为：" + vinCode);
        if (App.getInstance().isMainProcess()) {
            int vinVersion = PreferenceStore.getInt("appconfig", "kuwo_vincode_ver", 0);
            // A stored version of 0 forces a fresh read even when a value is stored; the later put
            // of 1 stops this on later starts.
            if (TextUtils.isEmpty(vinCode) || vinVersion == 0) {
                LogHelper.error("DeviceUtils", "主进程，读取vincode");
                vinCode = App.getInstance().getCarVinCode();
            }
            String defaultVincode = App.getInstance().getDefaultCarVinCode();
            String channel = HttpsConfig.getChannel();

            if (!TextUtils.isEmpty(vinCode)) {
                KwLog.logInfo("DeviceUtils", "vinCode 为：" + vinCode);
                // When a merger is set, it alone builds the value from the channel and the stored
                // string, and the prefix rule below is skipped.
                if (vinCodeFilter != null) {
                    String oldVinCode = PreferenceStore.getString("appconfig", "kuwo_vincode", "");
                    vinCode = vinCodeFilter.merge(channel, oldVinCode);
                    KwLog.logInfo("DeviceUtils", "filter vinCode：" + vinCode);
                } else if (!vinCode.startsWith(channel)) {
                    // For example, channel "C" and VIN "X1" become "C_X1"; a value that already
                    // starts with the channel is left unchanged.
                    vinCode = channel + "_" + vinCode;
                }
                // A prefixed default VIN is swapped for the prefix plus a fresh getCarVinCode
                // result, so a placeholder is not persisted.
                if (vinCode.equals(channel + "_" + defaultVincode)) {
                    vinCode = channel + "_" + App.getInstance().getCarVinCode();
                    LogHelper.error("DeviceUtils", "更新默认值后为：" + vinCode);
                }
                KwLog.logInfo("DeviceUtils", "添加前缀之后vinCode 为：" + vinCode);
                PreferenceStore.putString("appconfig", "kuwo_vincode", vinCode, false);
                PreferenceStore.putInt("appconfig", "kuwo_vincode_ver", 1, false);
            }


        }
    }

    public static void saveDeviceId(String id) {
        LogHelper.error("DeviceUtils", "writeDeviceId: " + id);
        PreferenceStore.putString("appconfig", "ThisDeviceID", id, false);
    }

    /**
     * Passes the currently stored uid, which may be empty, to UidFetcher.fetch.
     */
    public static void fetchAppUid() {
        String appUid = PrefsStore.getString("appconfig", "appuid", "");
        LogHelper.info("UidFetcher", "appUid = " + appUid);
        UidFetcher.fetch(appUid);
    }

    /**
     * The static field caches the value, and the "android_id" preference persists it. When both
     * are empty, it falls back to a new random UUID from createAndroidId, not the system setting.
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = PreferenceStore.getString("appconfig", "android_id", null);
        if (TextUtils.isEmpty(androidId)) {
            androidId = createAndroidId();
            PreferenceStore.putString("appconfig", "android_id", androidId, false);
        } else {
            LogHelper.error("getAndroidId", "ANDROID_ID ConfMgr:" + androidId);
        }

        return androidId;
    }

    /**
     * Triggers a fetch when the uid is empty or "0". This call still returns the value read before
     * the fetch, with empty mapped to "0".
     */
    public static String getAppUid() {
        String uid = PrefsStore.getString("appconfig", "appuid", "");
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            fetchAppUid();
        }

        return TextUtils.isEmpty(uid) ? "0" : uid;
    }

    public static String getDeviceKey() {
        // useVinCode returns true, so this currently always yields getVinCode().
        return useVinCode() ? getVinCode() : fetchDeviceId();
    }

    // Value after the colon on the first line of /proc/cpuinfo
    public static String getCpuHardware() {
        // A first line without ":" plus whitespace makes the [1] index throw. The exception is
        // logged, the field stays null, and the next call reads the file again.
        if (!TextUtils.isEmpty(cpuHardware)) {
            return cpuHardware;
        }
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(fr);
            cpuHardware = localBufferedReader.readLine().split(":\\s+", 2)[1];
        } catch (Exception e) {
            KwLog.logException("DeviceUtils", e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return cpuHardware;
    }

    /**
     * Overwrites the deviceId field, including one loaded by loadDeviceId, with the getAndroidId
     * value.
     */
    public static String fetchDeviceId() {
        deviceId = getAndroidId();
        return deviceId;
    }

    private static String createAndroidId() {
        return randomUuid();
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageSign() {
        return packageSign;
    }


    /**
     * A result of 0 is not cached, so a failed read is retried on the next call.
     */
    public static long getTotalMemory() {
        if (totalMemory > 0L) {
            return totalMemory;
        } else {
            long memory = 0L;

            try {
                FileReader localFileReader = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 1024);

                try {
                    String memStr = localBufferedReader.readLine();
                    if (memStr == null) {
                        return memory;
                    }

                    // The first meminfo line has the form "MemTotal: <n> kB", so after splitting
                    // on whitespace, index 1 is the total in kilobytes.
                    String[] arrayOfString = memStr.split("\\s+");
                    memory = StringUtils.toLong(arrayOfString[1]);
                    totalMemory = memory;
                } finally {
                    localBufferedReader.close();
                }
            } catch (Throwable ignore) {
            }
            LogHelper.error("内存", "总内存：" + memory);
            return memory;
        }
    }

    /**
     * Gives 32 hexadecimal characters, since the four dashes are removed.
     */
    public static String randomUuid() {
        String id = UUID.randomUUID().toString();
        return id.replaceAll("-", "");
    }

    /**
     * Returns "" on platforms that fail isHarmonyOs and when the reflective lookup throws; only a
     * successful read is cached.
     */
    public static String getHwPlatformVersion() {
        if (!isHarmonyOs()) {
            return "";
        }
        if (!TextUtils.isEmpty(hwPlatformVersion)) {
            return hwPlatformVersion;
        }

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            hwPlatformVersion = (String) method.invoke(clazz, "hw_sc.build.platform.version");
            return hwPlatformVersion;
        } catch (Throwable ignore) {
        }

        return "";
    }

    public static String getShortId() {
        if (TextUtils.isEmpty(shortId)) {
            initShortId();
            return shortId;
        } else {
            return shortId;
        }
    }

    /**
     * Lazily reads the persisted value when the field is empty; this does not rebuild it the way
     * loadVinCode does.
     */
    public static String getVinCode() {
        if (TextUtils.isEmpty(vinCode)) {
            vinCode = PreferenceStore.getString("appconfig", "kuwo_vincode", "");
        }
        return vinCode;
    }

    /**
     * Synchronized, and guarded by initialized, so repeat calls return true without redoing any
     * step. The flag is set before the device id and VIN code load.
     */
    public static synchronized boolean initialize(Context app) {
        Log.i("DeviceUtils", "init :" + initialized);
        if (initialized) {
            return true;
        } else {
            initScreenInfo(app);

            initPackageInfo(app);

            // Must run after initPackageInfo, because it compares the version string that call
            // fills in.
            checkVersionChange();

            totalMemory = getTotalMemory();
            LogHelper.error("内存", "" + debugFlag);

            LogHelper.info("DeviceUtils", "screen width:" + screenWidth + " height:" + screenHeight + " density:" + density + " densitydpi:" + densityDpi);
            initShortId();
            initialized = true;
            KwLog.logInfo("DeviceUtils", "init = true");
            loadDeviceId();
            loadVinCode();
            return true;
        }

    }

    public static void initPackageInfo(Context ctx) {
        PackageInfo pInfo;
        // A non-empty apkName marks package info as already loaded, because it is set at the end
        // of a successful pass.
        if (!TextUtils.isEmpty(apkName)) {
            return;
        }
        try {
            // A signature failure is swallowed and leaves packageSign null, which makes
            // isSignatureValid return false.
            packageName = ctx.getPackageName();
            packageSign = SignatureUtils.getSignature(ctx, packageName, "SHA1");
        } catch (Exception e) {
        }
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // When the real version is off, fixed code and name values are used instead of the
            // installed package's.
            if (HttpsConfig.useRealVersion()) {
                versionCode = pInfo.versionCode;
                if (versionFilter != null) {
                    versionName = versionFilter.process(pInfo.versionName);
                } else {
                    versionName = pInfo.versionName;
                }
            } else {
                versionCode = 37421;
                versionName = "3.7.4.21";
            }

            String appTypeName = "kwplayercar_ar_";
            if (HttpsConfig.isAutoLite()) {
                appTypeName = "kwplayerautolite_ar_";
            }
            version = versionName;
            appTag = "kwplayer_ar_" + version;
            productName = appTypeName + (HttpsConfig.useRealVersion() ? versionName : "3.7.4.21");
            appTag = productName;
            ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            String apkTag = HttpsConfig.getChannel();
            String urlChannel = PrefsStore.getString("key_url_parameter", "key_url_parameter_channel", "");
            // A channel saved from a URL parameter overrides the configured channel.
            if (!TextUtils.isEmpty(urlChannel)) {
                channel = urlChannel;
            } else {
                channel = apkTag;
            }
            apkName = productName + "_";
            apkName += channel;
            apkName += ".apk";
            Log.i("DeviceUtils", "install source:" + apkName);
            int flags = pInfo.applicationInfo.flags;
        } catch (Exception e) {
            KwLog.logDebug("DeviceUtils", "initErr:" + e);
        }
    }

    /**
     * An empty stored version means a first install; a different one means an upgrade or
     * downgrade. In both cases the current version is stored, and an equal version sets neither
     * flag.
     */
    private static void checkVersionChange() {
        String lastVersion = PrefsStore.getString("appconfig", "latest_inst_ver", null);
        if (TextUtils.isEmpty(lastVersion)) {
            PrefsStore.putString("appconfig", "latest_inst_ver", version, false);
            firstInstall = true;
        } else if (!lastVersion.equals(version)) {
            PrefsStore.putString("appconfig", "latest_inst_ver", version, false);
            versionChanged = true;
        }

    }

    /**
     * Synchronized and re-checked, so concurrent callers create one value. A 13-digit millisecond
     * clock yields its first 8 digits, and the suffix only pads clock values shorter than 8
     * digits.
     */
    private static synchronized void initShortId() {
        if (TextUtils.isEmpty(shortId)) {
            String suffix = "12345678";
            String id = String.valueOf(System.currentTimeMillis()) + suffix;
            id = id.substring(0, 8);
            shortId = id;
        }

    }

    public static void initScreenInfo(Context ctx) {
        DisplayMetrics displayMetrics;
        try {
            displayMetrics = ctx.getResources().getDisplayMetrics();
            // Width is always the longer side and height the shorter: 1080x1920 metrics give width
            // 1920 and height 1080.
            screenWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            screenHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            density = displayMetrics.density;
            scaledDensity = displayMetrics.scaledDensity;
            LogHelper.info("DeviceUtils", "SCALED_DENSITY------------" + scaledDensity);
            densityDpi = displayMetrics.densityDpi;
            screenInfo.append(displayMetrics.widthPixels).append("x").append(displayMetrics.heightPixels).append(",dDpi:").append(displayMetrics.densityDpi).append(",sDensity").append(displayMetrics.scaledDensity).append(",density:").append(displayMetrics.density);
        } catch (Exception e) {
            KwLog.logDebug("DeviceUtils", "initUIPartErr:" + e);
        }
    }

    /**
     * Any non-empty cached brand short-circuits. A different brand returns false without
     * rechecking isOpenHarmony, while an empty result lets every call retry both checks.
     */
    public static boolean isHarmonyOs() {
        if (!TextUtils.isEmpty(osBrand)) {
            return "harmony".equals(osBrand);
        }
        boolean isOs = false;
        try {
            Class clazz = Class.forName("com.huawei.system.BuildEx");
            Method method = clazz.getMethod("getOsBrand");
            osBrand = (String) method.invoke(clazz);
            isOs = "harmony".equals(osBrand);
        } catch (Exception ignore) {
        }

        // When the vendor brand lookup fails or does not match, it falls back to the
        // class-presence check and caches a positive result as the brand.
        if (isOs) {
            return true;
        }
        isOs = isOpenHarmony();
        if (isOs) {
            osBrand = "harmony";
        }
        return isOs;
    }

    public static boolean isNewDevice() {
        return newDevice;
    }

    public static boolean isTestBuild() {
        return false;
    }

    /**
     * Throws when no expected signature is configured rather than returning false. Otherwise it
     * compares against the signature read in initPackageInfo.
     */
    public static boolean isSignatureValid() {
        String validSign = HttpsConfig.getPackageSign();
        if (TextUtils.isEmpty(validSign)) {
            throw new RuntimeException("AcmeAPP的packageSign为空，请检查配置");
        } else {
            return validSign.equals(packageSign);
        }
    }

    /**
     * Detection rests only on whether the class can be loaded; any Throwable, including a missing
     * class, means false.
     */
    public static boolean isOpenHarmony() {
        try {
            boolean isOs = false;
            Class.forName("ohos.utils.system.SystemCapability");
            isOs = true;
            if (isOs) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean useVinCode() {
        return true;
    }

    /**
     * Outside the main process this returns null and neither creates nor stores an id.
     */
    private static String generateDeviceId() {
        if (App.getInstance().isMainProcess()) {
            String id = PreferenceStore.getString("appconfig", "ThisDeviceID", "");

            if (TextUtils.isEmpty(id)) {
                Random random = new Random(System.currentTimeMillis());
                StringBuilder idBuilder = new StringBuilder();
                int first = random.nextInt(5);
                // first is 0–4, and 0 is treated as 1, so low is 10000–40000 and the appended
                // value lies in [low, 2·low): 5 digits. With first 3, it is 30000–59999.
                int low = (first == 0 ? 1 : first) * 10000;
                idBuilder.append(random.nextInt(low) + low);
                // low2 is 500000–900000, giving a value from 500000 to 1799999, so the full id has
                // 11 or 12 digits.
                int low2 = (random.nextInt(5) + 5) * 100000;
                idBuilder.append(random.nextInt(low2) + low2);

                LogHelper.error("DeviceUtils", "创建一个新的唯一标识：" + idBuilder.toString());
                KwLog.logInfo("DeviceUtils", "sendAppLog" + AppLog.LogType.Install);
                // The id is saved as soon as it is made, so the next loadDeviceId reads it instead
                // of creating another.
                saveDeviceId(idBuilder.toString());
                id = idBuilder.toString();
            }

            return id;

        } else {
            return null;
        }
    }


    public static final String INSTALL_SOURCE_CAR = "C_APK_guanwang";

    /**
     * Currently the VIN code, since useVinCode returns true.
     */
    public static String getCarDeviceId() {
        return getDeviceKey();
    }

    public static String getDeviceId() {
        return fetchDeviceId();
    }
    /** Whether this is the overseas edition; this build is the home edition. */
    public static boolean isOverseas() {
        return false;
    }
}
