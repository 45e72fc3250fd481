/*
 * Application singleton that sets up logging, process detection, preferences and the remaining
 * services at startup. It exposes static access to the application, a main handler and a
 * timestamp, and runs the shutdown sequence. Either constructor stores the instance statically, so
 * getInstance and getApplication work only after construction; a wrapped Application is preferred
 * as the context. onCreate does base setup, then either just initializes a basic-mode id or runs
 * initDelegate, which builds the AppDelegate once, installs the crash handler and computes
 * IS_DEBUG_CONFIG. Many methods return fixed defaults for subclasses to override.
 */
package cn.zenrevik.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.basicmode.BasicMode;
import app.crash.ChargeResultWithMusics;
import app.crash.ChargeStartInfo;
import app.crash.TryChildInfo;
import build.BuildInfo;
import app.delegate.AppDelegate;
import event.EventBus;
import event.EventType;
import app.init.SdkInitManager;
import app.manager.ServiceHub;
import app.network.ImageLoader;
import listener.CombinedPlayerListener;
import app.playcache.PlayCacheManager;
import app.pref.BaseDialog;
import logs.LogManager;
import prefs.PreferenceHelper;
import app.pref.PreferenceProvider;
import app.startup.EarlyInit;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.bean.HomeRecommendPresenter;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.AssertUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;
import cn.zenrevik.mod.userinfo.PartnerManager;
import cn.zenrevik.open.AppLogSender;
import cn.zenrevik.service.MainService;

import java.util.List;

public class App extends BaseKuwoApp {
    public static final boolean IS_DEBUG;
    public static boolean IS_DEBUG_CONFIG;
    /**
     * Application Context
     */
    private static App app;

    public static boolean firstShowH5 = true;
    /**
     * App 当前是否是主进程
     */
    public static boolean isMainProcess = false;

    private Application application;

    private HomeRecommendPresenter thirdInfo;

    /**
     * Created during class initialization, so the Handler binds to the looper of the thread that
     * first loads App, and mainThreadID records that same thread.
     */
    private static Handler mainThreadHandler = new Handler();//全局mainHandler
    // 获取主线程的thread id.
    private static long mainThreadID = Thread.currentThread().getId();

    /**
     * Volatile so threads polling isExiting see the flag promptly after internalExit sets it.
     */
    private static volatile boolean isExiting = false;
    private static long startTime = 0L;

    //服务器时间戳，单位为毫秒
    public static long SERVICE_TIMESTAMP_MS = 0L;

    public App() {
        app = this;
    }

    /**
     * An existing instance is only logged, not kept; the most recently constructed App always
     * replaces it.
     */
    public App(Application context) {
        super(context);
        if (app != null) {
            Log.e("App", "acme app已经初始化过了!!!");
        }
        this.application = context;
        app = this;
    }

    /**
     * Prefers the wrapped application and falls back to this object when none was given.
     */
    private Application checkContext() {
        if (this.application != null) {
            return this.application;
        } else {
            return this;
        }
    }

    /**
     * Dereferences the static instance, so calling this before any App is constructed throws
     * NullPointerException.
     */
    public static Application getApplication() {
        if (app.application != null) {
            return app.application;
        }
        return app;
    }


    public static App getInstance() {
        return app;
    }


    public static Handler getMainHandler() {
        return mainThreadHandler;
    }


    public static long getMainThreadID() {
        return mainThreadID;
    }


    public static long getStartTime() {
        return startTime;
    }

    /**
     * Zero means the server time is unset, and values below 1000000000000 also fall back to the
     * device clock; e.g. 5000 returns System.currentTimeMillis(). A valid stored value is returned
     * unchanged and does not advance with elapsed time.
     */
    public static long getTimeStampMs() {
        if (0 == SERVICE_TIMESTAMP_MS)//服务器时间没有初始化，直接获取系统时间
        {
            return System.currentTimeMillis();
        } else if (SERVICE_TIMESTAMP_MS < 1000000000000L) {
            return System.currentTimeMillis();
        } else {
            return SERVICE_TIMESTAMP_MS;
        }
    }

    private AppDelegate appDelegate;

    private void initDelegate() {
        // Makes repeated calls a no-op, so the delegate and crash handler are set up at most once.
        if (appDelegate != null) {
            return;
        }

        Application app = checkContext();

        appDelegate = new AppDelegate(app);
        appDelegate.setUseSingleProcess(isUseSingleProcess());
        appDelegate.setMainProcess(isMainProcess);

        // A subclass override returning null skips crash handler installation.
        ChargeResultWithMusics crashHandler = genCrashHandler(0);
        if (crashHandler != null) {
            ChargeStartInfo.install(app, crashHandler);
        }

        // startTime is set in onCreate, so this measures from there to this point.
        Log.i("App", "onCreate spend time :" + (System.currentTimeMillis() - startTime) + "ms");
        PreferenceHelper.putLong("", "key.pref.proxy.info.init.time", System.currentTimeMillis(), false);

        try {
            // True when the app is marked debuggable; otherwise the following branch sets it to
            // isDebugServer, which is false here unless overridden.
            IS_DEBUG_CONFIG = (((app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            boolean bDevelop = isDebugServer();
            if (false == IS_DEBUG_CONFIG) {
                if (bDevelop) {
                    IS_DEBUG_CONFIG = true;
                } else {
                    IS_DEBUG_CONFIG = false;
                }
            }
        } catch (Exception e) {
            // A lookup failure leaves IS_DEBUG_CONFIG unchanged and is reported through an
            // assertion.
            AssertUtils.assertTrue(false, "App-onCreate");
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    protected void initWithAppPrivacyAgreed() {
        initDelegate();
    }

    @Override
    public void onCreate() {
        // The log goes to the xlog file (the one feedback uploads); the tag is set before
        // super.onCreate so logging from the base class already uses it.
        LogManager.getInstance();
        KwLog.setCurrentLogger(KwLog.getXlogLogger());
        KwLog.setLogTag(AppUtils.getLogTag());
        super.onCreate();
        // Must be computed before initDelegate, which passes it to the AppDelegate.
        isMainProcess = isMainProcess();
        startTime = System.currentTimeMillis();
        EarlyInit.init();
        DeviceUtils.initPackageInfo(getApplication());
        NetworkUtils.init(getApplication());
        // The provider must be in place before initDelegate writes through
        // PreferenceHelper.putLong.
        PreferenceHelper.setProvider(PreferenceProvider.getInstance());
        BaseDialog.init(checkContext());
        // isAppPrivacyAgreed returns true by default, so the else branch runs; only an override
        // returning false, with basic mode supported, defers initDelegate to a later
        // initWithAppPrivacyAgreed call.
        if (!isAppPrivacyAgreed() && AppUtils.isBasicModeSupported()) {
            BasicMode.INSTANCE.initBasicModeId(getApplication());
        } else {
            initWithAppPrivacyAgreed();
        }
    }

    @Override
    public void exitApp() {
        internalExit(true);
    }

    public ChargeResultWithMusics genCrashHandler(int type) {
        BuildInfo buildInfo = new BuildInfo.Builder()
                .setProductName("acme_sdk_car_acme")
                .setDebug(false)
                .setVersionName("3.7.4.21")
                .setBuildDate("2025-09-10")
                .build();
        return new TryChildInfo(buildInfo);
    }

    protected final void internalExit(boolean notifyPlayMusic) {
        // Set first so code checking isExiting during the rest of shutdown already sees it.
        isExiting = true;
        ServiceHub.getPlayerEvents().setFlag("ExitApp", true);
        TrafficStatisticsUtils trafficStats = TrafficStatisticsUtils.INSTANCE;
        trafficStats.saveData("ExitApp");
        KwLog.logInfo("App", "ExitApp PLAY_MUSIC notify:" + notifyPlayMusic);
        if (notifyPlayMusic) {
            // Player observers receive onExit only when notifyPlayMusic is true; exitApp always
            // passes true.
            EventBus.getInstance().post(EventType.PLAYER_OBSERVER, new EventBus.EventCallback<CombinedPlayerListener>() {

                @Override
                public void call() {
                    ob.onExit();
                }
            });
        }

        NetworkUtils.release();

        // The play cache is told to exit only when both the feature switch and the play-cache
        // setting allow it.
        if (FeatureSwitch.isEnabled(7) && AppUtils.isPlayCacheEnabled()) {
            PlayCacheManager.getInstance().onExit();
        }
        MainService.disconnect();

    }

    public static boolean isExiting() {
        return isExiting;
    }


    @Override
    public Notification getNotification() {
        return null;
    }

    @Override
    public String getCarVinCode() {
        return null;
    }


    public String getDefaultCarVinCode() {
        return null;
    }

    @Override
    public String getMainProcessName() {
        return null;
    }

    @Override
    public boolean isStartServiceInForeground() {
        return true;
    }

    public DevicePerformanceLevel getDevicePerformanceLevel() {
        return DevicePerformanceLevel.MEDIUM;
    }

    public void onPlayBackGroundMusic(Intent intent) {
    }

    public boolean supportPauseNoPlay() {
        return true;
    }

    @Override
    public boolean isDebugServer() {
        return false;
    }

    public ImageLoader getNetworkProvider() {
        return null;
    }

    public boolean isCatchException() {
        return true;
    }

    public boolean shouldRestorePlaylistOnInit() {
        return true;
    }

    public int getPowerWakeLockConfig() {
        return -1;
    }


    public boolean isInitSDKWhenUserConfirm() {
        return false;
    }

    public String getChannel() {
        return null;
    }

    public void check(String partner) {
        PartnerManager.getInstance().bindPartner(partner);
    }

    public HomeRecommendPresenter getThirdInfo() {
        return this.thirdInfo;
    }

    public void setThirdInfo(HomeRecommendPresenter thirdInfo) {
    }

    public void onPermissionGranted(List<String> permissionsGranted) {
        SdkInitManager.onPermissionsGranted(permissionsGranted);
    }

    public boolean playFromLastPositionWhenLaunch() {
        return true;
    }

    public int getIsolatedStorageSize() {
        return 0;
    }

    public boolean isOnlyUseXlog() {
        return false;
    }

    public String getCarModel() {
        return null;
    }

    public boolean isAppPrivacyAgreed() {
        return true;
    }

    /**
     * 是否是主进程
     *
     * @return true主进程
     */
    public boolean isMainProcess() {
        // A configured main process name is matched against the current process;
        // getMainProcessName returns null by default, so ProcessUtils decides.
        String mainProcessName = getMainProcessName();
        if (!TextUtils.isEmpty(mainProcessName)) {
            return ProcessUtils.isCurrentProcess(getApplication(), mainProcessName);
        }
        return ProcessUtils.isMainProcess(getApplication());
    }

    /**
     * 是否需要更新media center
     */
    public boolean updateMediaCenter() {
        return true;
    }

    public boolean xlogWithAndroidLog() {
        return false;
    }


    public boolean isSetCarVinCode() {
        return !TextUtils.isEmpty(DeviceUtils.getVinCode());
    }

    /**
     * The VIN is loaded first; start and new-install logs go out only from the main process once a
     * VIN exists, and a fetched device id is saved likewise.
     */
    public void updateCarVinCode() {
        DeviceUtils.loadVinCode();

        if (!TextUtils.isEmpty(DeviceUtils.getVinCode()) && isMainProcess()) {
            AppLogSender.sendAppStart();
            if (DeviceUtils.isNewDevice()) {
                AppLogSender.sendNewInstall();
            }
        }

        String newCarVinCode = DeviceUtils.fetchDeviceId();
        if (!TextUtils.isEmpty(newCarVinCode) && isMainProcess()) {
            DeviceUtils.saveDeviceId(newCarVinCode);
        }
    }

    static {
        // IS_DEBUG is fixed at false; IS_DEBUG_CONFIG starts false until initDelegate recomputes
        // it.
        IS_DEBUG = false;
        IS_DEBUG_CONFIG = false;
    }

    /**
     * Device performance tiers; getDevicePerformanceLevel returns MEDIUM unless overridden.
     */
    public enum DevicePerformanceLevel {
        /**
         * 高端
         */
        HIGH,/**
         * 中端
         */

        MEDIUM,/**
         * 低端
         */

        LOW,/**
         * 极低端
         */

        VERY_LOW
    }


}
