/*
 * Application class that runs startup in each app process and coordinates shutdown. onCreate
 * initializes feature flags, the app shell lifecycle hooks and the base App, then branches on the
 * process: a process whose name ends in ":remote" only ensures a storage directory, while the main
 * process picks the download path, starts ServiceHub, sends the KwApi config request and
 * initializes player, skin and service managers. Consent-dependent SDK setup goes through
 * initAppSdk and runs at most once. exitApp tears modules down through releaseAppModule, and
 * killAppProcess then ends sibling processes and this one, waiting for the last activity to be
 * destroyed if any remain.
 */
package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.multidex.MultiDex;

import cache.CachePolicy;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.BackgroundTasks;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.changtingkit.KwChangTingApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.dialog.FixMainActivityDialogShowHelper;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import cn.zenrevik.kwmusiccar.util.FixTransactionLargeHelper;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.StoragePathUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.VoiceSaveDataUtil;
import cn.zenrevik.kwmusiccar.util.VoiceTypeUtil;
import cn.zenrevik.kwmusiccar.util.WebViewUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.open.VideoApi;

import app.command.FeatureFlags;
import prefs.PreferenceHelper;
import crash.CrashHandler;
import crash.CrashReportConfig;
import debug.MusicDebugUtil;
import event.EventBus;
import event.EventType;
import imageloader.ImageLoader;
import lifecycle.SdkLifecycleHelper;
import app.manager.ManagerRegistry;
import app.manager.ServiceHub;
import network.NetworkProvider;
import notification.PlayNotificationManager;
import listener.CombinedPlayerListener;
import patch.Patcher;
import permission.ActivityResultDispatcher;
import sdk.SdkToast;
import session.SessionWarmup;
import app.auto.AppShell;
import app.auto.ServiceLocator;
import skin.SkinManager;
import startup.StartupTracer;
import stats.StatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口
 */
public class KwApp extends App implements ViewModelStoreOwner {
    public static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Process-name suffix that onCreate matches with endsWith; a matching process only gets its
     * storage directory created.
     */
    private static final String SUFFIX_CHANGTING_REMOTE = ":remote";
    /**
     * Assigned in onCreate after super.onCreate and the shell's onPostCreate hook, so getInstance
     * returns null before then.
     */
    private static KwApp _instance = null;

    public static final String KUWO_KEY = "";

    /**
     * Created by initApp during onCreate and null until then, which is why releaseAppModule checks
     * it before calling exitApp.
     */
    private KwChangTingApp changTingApp;
    private static boolean IS_NEEDCHECK;

    /**
     * Set once initAppSdk has run with consent; later calls return early, so SDK setup happens at
     * most once per process.
     */
    private boolean initSdk = false;
    /**
     * Cached debug choice, written by setDebug and by isDebugServer when the stored preference is
     * positive.
     */
    private boolean isDebug;
    private final String TAG = "KwApp";
    private static boolean isMainActivityShowing = false;
    private static boolean isWelcomeActivityShowing = false;
    /**
     * Created lazily by getViewModelStore.
     */
    private ViewModelStore mViewModelStore;

    /**
     * Routes each SdkToast message through ToastUtils.postToastForced; onCreate installs this
     * right after super.onCreate.
     */
    private void configSDKToast() {
        SdkToast.callback = new SdkToast.ToastCallback() {
            @Override
            public void show(String text) {
                ToastUtils.postToastForced(text);
            }
        };
    }

    public static KwApp getInstance() {
        return _instance;
    }

    /**
     * The key argument is ignored; the result depends only on IS_NEEDCHECK.
     */
    public static boolean hasRightKey(String key) {
        return !IS_NEEDCHECK;
    }

    /**
     * Obtains the ChangTing app from the app shell and starts it; onCreate calls this in every
     * process, after initAppSdk.
     */
    private void initApp() {
        changTingApp = ServiceLocator.appShell.getChangTingApp(this);
        changTingApp.onCreate();
    }

    public static boolean isMainActivityShowing() {
        return isMainActivityShowing;
    }

    public static boolean isWelcomeShowing() {
        return isWelcomeActivityShowing;
    }

    /**
     * Shared teardown for both exit paths: it releases car-play resources, caches, notifications,
     * player observers and registered managers, runs the base App exit with autoKillApp, then
     * exits ChangTing, resets car mode to 0 and releases skins before the final car-play exit
     * hook. exitApp passes false when it had to wait for activities and true when none existed.
     */
    private void releaseAppModule(boolean autoKillApp) {
        KwLog.logInfo(TAG, " m:exitApp-releaseAppModule");
        KwCarPlay.releaseResources();
        KwCarPlay.bindPlayerState(PlayerStateManager.getInstance().getPlayerState());
        ServiceLocator.appShell.getCacheManager().release();
        ServiceLocator.appShell.getNotificationHelper().release();
        PlayerStateManager.getInstance().removeObservers();
        ManagerRegistry.releaseAll();
        super.internalExit(autoKillApp);
        // changTingApp is still null if initApp never ran in this process.
        KwChangTingApp kwChangTingApp = changTingApp;
        if (kwChangTingApp != null) {
            kwChangTingApp.exitApp();
        }
        KwCarPlay.setCarMode(0);
        SkinManager.getInstance().release();
        KwCarPlay.onAppExit(this);
    }

    /**
     * Unlike the welcome flag, this setter also tells KwCarPlay about the change.
     */
    public static void setMainActivityShowing(boolean showing) {
        isMainActivityShowing = showing;
        KwCarPlay.notifyMainActivityShowing(showing);
    }

    public static void setWelcomeActivityShowing(boolean showing) {
        isWelcomeActivityShowing = showing;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed before any class from a secondary dex file loads, so it
        // runs here, ahead of onCreate; Patcher.install comes after it.
        MultiDex.install(this);
        Patcher.install();
    }

    @Override
    public void exitApp() {
        // When web payment is enabled, exitApp returns at once and the process keeps running.
        if (ServiceLocator.appShell.isWebPayEnabled()) {
            return;
        }
        KwLog.logInfo(TAG, " m:exitApp ");
        // With live activities, the kill waits until the last one is destroyed; with none, release
        // and kill happen right away.
        final boolean isHaveActivity = ActivityTracker.getInstance().getActivityCount() > 0;
        KwLog.logInfo(TAG, " m:exitApp-isHaveActivity:" + isHaveActivity);
        if (isHaveActivity) {
            // One-shot callback: after each activity is destroyed it rechecks the tracked count,
            // and at 0 it tears down and schedules the kill.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                // Keeps teardown from running twice if another destruction is reported while the
                // count is still 0.
                private boolean killed = false;

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    boolean isAllActivityDestroyed = ActivityTracker.getInstance().getActivityCount() == 0;
                    KwLog.logInfo(TAG, " m:exitApp-onActivityDestroyed-isAllActivityDestroyed:" + isAllActivityDestroyed + " isCallKilled:" + killed);
                    if (isAllActivityDestroyed && !killed) {
                        killed = true;
                        // Unregistering before teardown stops this callback from firing again
                        // while modules are released.
                        KwApp.this.unregisterActivityLifecycleCallbacks(this);
                        KwApp.this.releaseAppModule(false);
                        KwLog.logInfo(TAG, " m:exitApp-onActivityDestroyed-async-kill");
                        // The process is killed 100 ms after the modules are released, through the
                        // event bus.
                        EventBus.getInstance().postDelayed(100, new EventBus.TaskCallback() {
                            @Override
                            public void call() {
                                KwLog.logInfo(TAG, " m:exitApp-onActivityDestroyed-killed");
                                killAppProcess();
                            }
                        });
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                }
            });
            EventBus.getInstance().subscribe(EventType.EXIT, new EventBus.EventCallback<CombinedPlayerListener>() {
                @Override
                public void call() {
                    ob.onExit();
                }
            });
        } else {
            // No activity to wait for: release with autoKillApp true, then kill after 500 ms.
            releaseAppModule(true);
            EventBus.getInstance().postDelayed(500, new EventBus.TaskCallback() {
                @Override
                public void call() {
                    KwLog.logInfo(TAG, " m:exitApp-noActivity-killed");
                    killAppProcess();
                }
            });
        }
    }

    @Override
    public CrashHandler genCrashHandler(int flag) {
        return new CrashReportConfig(ServiceLocator.appShell.getBuildInfo());
    }

    @Override
    public String getCarVinCode() {
        return DeviceUtils.fetchDeviceId();
    }

    @Override
    public String getChannel() {
        return "C_APK_guanwang";
    }

    @Override
    public int getIsolatedStorageSize() {
        return 0;
    }

    @Override
    public NetworkProvider getNetworkProvider() {
        return ServiceLocator.appShell.getImageLoader();
    }

    @Nullable
    @Override
    public Notification getNotification() {
        return PlayNotificationManager.getInstance().createDefaultNotification(getSysApp());
    }

    @Override
    public int getPowerWakeLockConfig() {
        return ServiceLocator.appShell.getCacheLimitBytes();
    }

    public int getVersionCode() {
        return 71821;
    }

    public String getVersionName() {
        return "7.1.8.21";
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }

        return mViewModelStore;
    }

    /**
     * Runs consent-dependent setup at most once. It returns at once when initSdk is set, and does
     * nothing when isConfirm is false, which leaves initSdk false so a later call with consent can
     * still run it.
     */
    public void initAppSdk(boolean isConfirm) {
        KwLog.logDebug(TAG, "[initAppSdk] isAppPrivacyAgreed: " + isConfirm
                + ", initSdk:" + initSdk);
        if(initSdk) {
            return;
        }
        if(isConfirm) {
            // consent given in this process: what App.onCreate holds back until then (crash reports)
            initWithAppPrivacyAgreed();
            ArrayList<String> arrayList = new ArrayList<>();
            // Reports the privacy-agreed permission as granted so that onPermissionGranted runs
            // whatever it gates on consent.
            arrayList.add("cn.zenrevik.car.permission.PRIVACY_POLICY_AGREED");
            onPermissionGranted(arrayList);
            // Set only after the steps above complete, so initSdk stays false if one of them
            // throws.
            initSdk = true;
            KwLog.logDebug(TAG, "[initAppSdk] AppSdk end");
        }
    }

    @Override
    public boolean isAppPrivacyAgreed() {
        return AppPrivacyPolicy.isInitPrivacyAgreed();
    }

    @Override
    public boolean isDebugServer() {
        // key_is_debug in the appconfig preferences decides the result: 0 (the default) or less
        // returns false and leaves isDebug unchanged; 1 sets isDebug true and returns true; any
        // other positive value, such as the 2 stored by setDebug(false), sets isDebug false and
        // returns false.
        int intData = PreferenceHelper.getInt("appconfig", "key_is_debug", 0);
        if(intData > 0) {
            boolean z = true;
            if(intData != 1) {
                z = false;
            }
            isDebug = z;
            KwLog.logError(TAG, "isDebug:" + isDebug);
            return isDebug;
        }
        return false;
    }

    @Override
    public boolean isInitSDKWhenUserConfirm() {
        return true;
    }

    @Override
    public boolean isStartServiceInForeground() {
        return true;
    }

    @Override
    public boolean isUseSingleProcess() {
        return ServiceLocator.appShell.isOfflineMode();
    }

    /**
     * Kills every other running process whose name contains the package name, such as one ending
     * in ":remote", then kills this process; System.exit(0) follows in case the process is still
     * running.
     */
    public void killAppProcess() {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        // getRunningAppProcesses may return null, so both null and an empty list skip straight to
        // killing this process.
        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                // This process's own pid is skipped here so that it is killed last, after its
                // siblings.
                if (runningAppProcessInfo.pid != Process.myPid() && runningAppProcessInfo.processName.contains(getPackageName())) {
                    Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // onCreate initializes SkinManager only in the main process, so other processes skip the
        // skin update.
        if (ProcessUtils.isMainProcess(this)) {
            SkinManager.getInstance().onConfigChanged();
        }
    }

    @Override
    public void onCreate() {
        String str;

        // Runs before anything else in onCreate, ahead of the shell's pre-create hook and the base
        // App setup.
        FeatureFlags.INSTANCE.init();

        AppShell appShell = ServiceLocator.appShell;
        appShell.getLifecycle().onPreCreate(this);

        MusicDebugUtil.setDebugEnabled(true);
        KwLog.logInfo(TAG, "onCreate");
        // StartupTracer times startup: the marks sdkInit, changTingInit and mainProcessInit split
        // it into segments, and end closes it at the end of onCreate.
        final StartupTracer instance = StartupTracer.INSTANCE;
        instance.start();
        // The process name drives the WebView directory handling here and the ":remote" storage
        // setup further down.
        String processNameByPid = ProcessUtils.getProcessNameByPid(this, Process.myPid());
        Log.e(TAG, "processName:" + processNameByPid);
        boolean isMainProcess = ProcessUtils.isMainProcess(this);
        WebViewUtils.handleWebViewDir(this, processNameByPid, isMainProcess);
        StatsReporter.reportVersion(getVersionName(), getChannel());
        // Base App setup runs after the WebView directory handling and the version report, and
        // before the SDK toast callback is installed.
        super.onCreate();
        configSDKToast();
        FixTransactionLargeHelper.INSTANCE.register(this);
        instance.mark("sdkInit");

        appShell.getLifecycle().onPostCreate(this);

        // Assigned only here, so code that runs earlier in onCreate sees getInstance return null.
        _instance = this;
        Log.e("", "KwApp onCreate");
        ActivityTracker.getInstance().register(this);
        // The consent stored by AppPrivacyPolicy decides whether SDK setup runs now; without
        // consent, initAppSdk(true) has to be called later.
        initAppSdk(isAppPrivacyAgreed());
        initApp();
        instance.mark("changTingInit");

        SearchApi.addKeyword("1.0");
        if (processNameByPid.endsWith(SUFFIX_CHANGTING_REMOTE)) {
            File externalFilesDir = getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, so the cache
            // dir is used instead.
            if (externalFilesDir == null) {
                externalFilesDir = getCacheDir();
            }
            DirUtils.ensureDir(externalFilesDir.getAbsolutePath());
        }
        // Setup below this point runs only in the main process.
        if (isMainProcess) {
            KickOutLoginTipMgr.INSTANCE.registerListener();
            if (appShell.getAccountProvider().isLoggedIn()) {
                UserInfoHelper.autoLogin();
            }
            if (ScreenUtils.isSystemApp(this, getPackageName())) {
                BackgroundTasks.getInstance().start();
            }
            // The external default path is kept only when it is a valid path, write-storage
            // permission is granted and it already equals ServiceHub's download path.
            String extStoragePath = StoragePathUtil.getDefaultPath(StoragePathUtil.TYPE_EXTERNAL);
            boolean extStoragePermission = ActivityResultDispatcher.checkPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            KwLog.logDebug("", "KwApp extStoragePermission:" + extStoragePermission);
            final String downloadPath = ServiceHub.getInstance().getDownloadPath();
            if (FileUtils2.isValidPath(extStoragePath) && extStoragePermission && extStoragePath.equals(downloadPath)) {
                ServiceHub.getInstance().setDownloadPath(extStoragePath);
            } else {
                // Otherwise, for example when the permission is missing or the saved path differs
                // from the external default, the download path is reset to the app-specific files
                // dir (or the cache dir when that is null), and the directory is created.
                File externalFilesDir2 = getExternalFilesDir(null);
                if (externalFilesDir2 == null) {
                    externalFilesDir2 = getCacheDir();
                }
                ServiceHub.getInstance().setDownloadPath(externalFilesDir2.getAbsolutePath());
                DirUtils.ensureDir(externalFilesDir2.getAbsolutePath());
            }
            // Started only after the download path has been set.
            ServiceHub.getInstance().start();
            if (App.getInstance().isDebugServer()) {
                str = "";
            } else {
                str = "";
            }
            // requestResult stays false unless the config string passes isValidConfig and its
            // first three comma-separated parts are sent without an exception; a string with fewer
            // than three parts throws inside the try and is caught, so the fallback request below
            // still runs.
            boolean requestResult = false;
            if (StringUtils.isValidConfig(str)) {
                String[] split = str.split(",");
                try {
                    KwApi.sendRequest(split[0], split[1], split[2]);
                    requestResult = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!requestResult) {
                if (App.getInstance().isDebugServer()) {
                    KwApi.sendRequest("", "", "");
                } else {
                    KwApi.sendRequest("", "", "");
                }
            }
            // These manager and helper initializations run in this order only in the main process;
            // KwCarPlay.init relies on getInstance, which was set above.
            VoiceSaveDataUtil.getInstance().init(true);
            VoiceTypeUtil.getInstance().init(true);
            PaySwitchUtil.getInstance().requestPaySwitch();
            LoginDialogPatternUtil.INSTANCE.requestLink();
            VideoApi.cancelRequests(new Handler());
            FmApi.cancelRequests(new Handler());
            PlayerStateManager.getInstance().init();
            SkinManager.getInstance().init(this);
            // The storage service receives the consent state as it stands at this point in
            // startup.
            ManagerRegistry.getStorageService().setPrivacyAgreed(isAppPrivacyAgreed());
            ManagerRegistry.getUserService();
            SessionWarmup.warmUp();
            KwCarPlay.init(getInstance());
            ManagerRegistry.getSearchService();
        }
        // From here on, the code runs in every process again.
        FixMainActivityDialogShowHelper.showIfNeeded(this);
        instance.mark("mainProcessInit");
        // The cache path and SDK lifecycle registration are set up in all processes, before the
        // shell's onReady hook and the end of tracing.
        CachePolicy.setCachePath(PathUtils.getPath(3));
        SdkLifecycleHelper.INSTANCE.register(this);
        appShell.getLifecycle().onReady(this);
        instance.end();
    }



    @Override
    public void onLowMemory() {

        super.onLowMemory();
        Log.e(TAG, "");
        // Frees image loader memory when the system reports low memory.
        ImageLoader.trimMemory(this);
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        // Passes the trim level to FixTransactionLargeHelper as its check count.
        FixTransactionLargeHelper.INSTANCE.setCheckCount(i);
    }

    @Override
    public boolean playFromLastPositionWhenLaunch() {
        return true;
    }

    /**
     * Stores 1 for true and 2 for false, so key_is_debug is positive afterwards and isDebugServer
     * returns the stored choice; the KwApi config request is then sent again for the new setting.
     */
    public void setDebug(boolean debug) {
        this.isDebug = debug;
        PreferenceHelper.putInt("appconfig", "key_is_debug", debug ? 1 : 2, false);
        String str = App.getInstance().isDebugServer() ? "" : "";
        // A string that TextUtils reports as empty selects one of the fixed fallback requests;
        // otherwise the string's first three comma-separated parts are sent, and a malformed
        // string only has its exception printed.
        if (TextUtils.isEmpty(str)) {
            if (App.getInstance().isDebugServer()) {
                KwApi.sendRequest("", "", "");
            } else {
                KwApi.sendRequest("", "", "");
            }
        } else {
            String[] split = str.split(",");
            try {
                KwApi.sendRequest(split[0], split[1], split[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean supportPauseNoPlay() {
        return ServiceLocator.appShell.isCarMode();
    }

    @Override
    public boolean updateMediaCenter() {
        return true;
    }

    @Override
    public boolean xlogWithAndroidLog() {
        return ServiceLocator.appShell.getSearchProvider().isEnabled();
    }
}
