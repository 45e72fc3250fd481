/*
 * Runs the launch screen. On first start it shows the privacy dialog if needed, initialises app
 * services and SDK settings, and starts the splash ad. It then moves to MainActivity once the ad
 * reports a state or a 5000 ms wait runs out. After initialisation has finished in the process,
 * later launches skip this and either open MainActivity or hand the intent to the running one.
 * jumpTo opens MainActivity at most once per instance and carries over the launching intent's
 * data, action and extras. A clear-cache dialog deletes cached data and then exits the app.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import permission.ActivityResultDispatcher;

import actions.IntentActions;

import skin.api.SplashAd;

import app.cachepolicy.CacheManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ActivityCleaner;
import cn.zenrevik.base.util.CacheUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.ISplashAdMgr;
import cn.zenrevik.mod.ad.AdManager;

import imageloader.ImageLoader;

import event.EventBus;
import event.EventType;

import player.listener.EmptyPlayerListener;

import listener.CombinedPlayerListener;

import sdk.SdkInitializer;

import app.manager.ServiceHub;

import app.auto.AppShell;
import app.auto.ServiceLocator;

import splash.SplashView;

import startup.StartupTracker;

public class WelcomeActivity extends BaseActivity {
    /**
     * True while the clear-cache dialog is up; jumpTo then marks the jump as started but opens
     * nothing, so no later ad state or timeout can navigate.
     */
    private boolean clearingCache = false;
    /**
     * Reference point for the ad wait; set in startInit, and the wait task sets it if it is still
     * 0.
     */
    private long startTime;
    /**
     * Longest wait in milliseconds for the splash ad before jumping to MainActivity anyway.
     */
    private static int adWaitTimeout = 5000;
    /**
     * Static and volatile, so it outlives this activity; once jumpTo sets it, onCreate and
     * shouldContinueInit skip startup and go straight to MainActivity.
     */
    public static volatile boolean initFinished;
    /**
     * Created in startInit only when root_view exists; released and cleared in onDestroy.
     */
    private SplashView splashView = null;
    /**
     * Checks every 500 ms whether the splash ad is done; onDestroy cancels it.
     */
    private EventBus.TaskCallback adWaitTask;
    /**
     * Leaves the welcome screen when the app exits.
     */
    private final CombinedPlayerListener finishListener = new EmptyPlayerListener() {

        @Override
        public void onExit() {
            finishWelcome();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KwLog.logError("WelcomeActivity", "onCreate()");
        AppShell appShell = ServiceLocator.appShell;
        appShell.getAdvertisementHelper().onPreCreate(this, savedInstanceState);
        // Startup timing begins before super.onCreate; it is paused while the privacy dialog waits
        // and resumed on either answer.
        StartupTracker.INSTANCE.startTiming();
        super.onCreate(savedInstanceState);
        appShell.getAdvertisementHelper().onPostCreate(this, savedInstanceState);
        EventBus.getInstance().register(EventType.PLAYER, finishListener);
        ScreenUtils.runSafely(this::applyFullscreen);

        // Repeat launch after startup: in night mode go straight to MainActivity; otherwise a live
        // MainActivity gets a copy of this intent through onNewIntent and this screen closes, and
        // if there is none a new MainActivity is started.
        if (initFinished) {
            if (appShell.isNightMode()) {
                KwLog.logInfo("WelcomeActivity", "onCreate()-initFinished-isJumpMain");
                jumpTo(MainActivity.class, "初始化已完成跳转");
                return;
            }
            if (MainActivity.getActiveInstance() != null) {
                KwLog.logError("WelcomeActivity", "onCreate()-initFinished-1");
                Intent intent = new Intent();
                copyIntentData(intent);
                MainActivity.getActiveInstance().onNewIntent(intent);
                finish();
            } else {
                KwLog.logError("WelcomeActivity", "onCreate()-initFinished-2");
                jumpTo(MainActivity.class, "初始化已完成跳转");
            }

        } else {
            // First launch: the splash layout is set and screen info recorded before the privacy
            // step, which leads to startInit.
            KwLog.logError("WelcomeActivity", "onCreate()-3");
            setContentView(R.layout.welcome_ad);
            ScreenInfos.init(WelcomeActivity.this);
            StartupTracker.INSTANCE.logStep("activityOnCreateInit");
            DeviceUtils.initScreenInfo(WelcomeActivity.this);
            showPrivacyPolicy();
            appShell.getAdvertisementHelper().onCreateComplete(this, savedInstanceState);
        }
    }

    private void showPrivacyPolicy() {
        // Whether the privacy flow runs at all comes from the shell's shouldHandleDeepLink check
        // on the launching intent.
        boolean showPolicy = ServiceLocator.appShell.shouldHandleDeepLink(getIntent());
        KwLog.logInfo("WelcomeActivity","showPolicy: "+showPolicy);
        AppPrivacyPolicy.setPrivacyHandled(false);
        boolean show = false;
        if (showPolicy) {
            StartupTracker.INSTANCE.pauseTiming();
            final WelcomeActivity activity = this;
            // showInitPrivacyIfNeeded returns whether a dialog was shown; if it was, startInit
            // waits for the user's answer, and agreeing also initialises the app SDK while
            // disagreeing skips that step.
            show = AppPrivacyPolicy.showInitPrivacyIfNeeded(activity, new AppPrivacyPolicy.PrivacyListener() {
                @Override
                public void onAgree() {
                    StartupTracker.INSTANCE.resumeTiming();
                    KwApp.getInstance().initAppSdk(true);
                    startInit();
                }

                @Override
                public void onDisagree() {
                    StartupTracker.INSTANCE.resumeTiming();
                    KwLog.logInfo("WelcomeActivity","AppPrivacyPolicy onDisAgree");
                    startInit();
                }
            });
        }
        // With no dialog, because the check was false or none was needed, init starts right away.
        if (!show) {
            KwLog.logInfo("WelcomeActivity","go initOnCreate");
            startInit();
        }
    }

    private void startInit() {
        KwLog.logInfo("WelcomeActivity", "initOnCreate");
        // The ad-wait clock starts here.
        startTime = SystemClock.elapsedRealtime();
        //有外部数据唤起，且未接收到正确的渠道参数
        if (!shouldContinueInit()) {
            // Returning here posts no ad-wait task; by then the screen has either finished or
            // already jumped.
            return;
        }

        // 系统服务初始化，服务初始化
        ServiceLocator.appShell.onAppReady();
        // App services, ad state and the SDK device and version values are set up before the
        // splash ad starts.
        ServiceHub.getStartUpConfig().load();
        ServiceHub.getAdMgr().refreshState();
        SdkInitializer.setDeviceId(this, DeviceUtils.getDeviceKey());
        SdkInitializer.setAppVersion(this, DeviceUtils.versionName);
        StartupTracker.INSTANCE.beginInit();

        View rootView = findViewById(R.id.root_view);
        KwLog.logInfo("WelcomeActivity", "view: " + rootView);
        // The ad manager is prepared before the view is attached and the listener set; start comes
        // last, so state changes reach onSplashAdState.
        AdManager.INSTANCE.getSplashAdMgr().prepare();
        if (rootView != null) {
            SplashView newPagerView = new SplashView(this);
            newPagerView.attach(rootView);
            splashView = newPagerView;
            AdManager.INSTANCE.getSplashAdMgr().attachView(newPagerView);
        }
        AdManager.INSTANCE.getSplashAdMgr().setShowListener(this::onSplashAdState);
        AdManager.INSTANCE.getSplashAdMgr().start();
        // The wait task polls every 500 ms, its first run after 0 ms if init has already finished,
        // else after 500 ms. Example: at dt 4500 with no ad result it reposts itself; at dt 5000
        // or more it marks the ad unfinished and jumps. Math.abs keeps dt non-negative.
        EventBus.getInstance().postDelayed(initFinished ? 0 : 500, adWaitTask = new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (startTime == 0) {
                    startTime = SystemClock.elapsedRealtime();
                }
                long dt = Math.abs(SystemClock.elapsedRealtime() - startTime);
                // 是否显示了开机广告
                boolean isAdFinished = AdManager.INSTANCE.getSplashAdMgr().isAdFinished();
                KwLog.logInfo("WelcomeActivity", "isAddFinish: " + isAdFinished);
                // 广告超时
                if (!isAdFinished && dt < adWaitTimeout) {
                    EventBus.getInstance().postDelayed(500, this);
                } else {
                    if (!isAdFinished) {
                        KwLog.logWarn("WelcomeActivity", "广告初始化展示未完成");
                        AdManager.INSTANCE.getSplashAdMgr().setAdFinished(false);
                    }
                    jumpTo(MainActivity.class, "循环判断后跳转：" + ",广告初始完成:" + isAdFinished + ",dt:" + dt);
                }
            }
        });

        StartupTracker.INSTANCE.logStep("activityInitOnCreate");
    }

    boolean jumpStarted = false;

    // 跳转到下一个界面
    private void jumpTo(Class<?> cls, String msg) {
        // jumpStarted is set before the cache-dialog check, so a call blocked by that dialog still
        // uses up the single jump.
        if (jumpStarted) {
            return;
        }
        jumpStarted = true;
        if (clearingCache) {
            KwLog.logInfo("WelcomeActivity", "正在显示清除缓存弹框，不跳转主页");
            return;
        }

        // initFinished is set for the whole process here, so later launches take the short path in
        // onCreate.
        KwCarPlay.prepare();
        initFinished = true;
        final Intent intent = new Intent(this, cls);
        copyIntentData(intent);

        // 直接跳到本地目标 action 页
        if (IntentActions.isDirectAction(getIntent().getAction())) {
            launchNext(intent);
        } else {
            // Direct actions open the next page at once; any other action opens it after a 100 ms
            // delay.
            EventBus.getInstance().postDelayed(100, new EventBus.TaskCallback() {
                @Override
                public void call() {
                    launchNext(intent);
                }
            });
        }
        KwLog.logInfo("WelcomeActivity", "sendAppStartLog: " + msg);
        // The app-start report is sent whether the page opens now or after the delay.
        StartupTracker.INSTANCE.reportAppStart();
    }

    private boolean shouldContinueInit() {
        String action = getIntent().getAction();
        // For the four listed external actions, a launch whose extras carry a key rejected by
        // hasRightKey finishes this screen; intents without extras pass.
        if (!TextUtils.isEmpty(action) && (action.equals("cn.zenrevik.kwmusicauto.action.STARTAPP") ||
                action.equals("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC") ||
                action.equals("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC") ||
                action.equals("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC"))) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && !KwApp.hasRightKey(extras.getString("kuwo_key"))) {
                finish();
                return false;
            }
        }
        // If init has already finished, jump instead of running startup again.
        if (initFinished) {
            jumpTo(MainActivity.class, "初始化已完成，跳转");
            return false;
        }
        return true;
    }

    private void onSplashAdState(SplashAd splashAd, ISplashAdMgr.OnSplashAdShowListener.State state) {
        // Skip and Finish jump with the ad counted as shown, NoAd as not shown; OpenAd first
        // stores the ad's web and image URLs on this intent, so copyIntentData passes them on to
        // MainActivity.
        switch (state) {
            case Skip:
            case Finish:
                jumpTo(MainActivity.class, "广告是否展示: true");
                break;
            case NoAd:
                jumpTo(MainActivity.class, "广告是否展示: false");
                break;
            case OpenAd:
                if (splashAd != null) {
                    getIntent().putExtra("web_url", splashAd.getWebUrl());
                    getIntent().putExtra("img_url", splashAd.getImgUrl());
                }
                jumpTo(MainActivity.class, "跳过广告");
                break;
        }
    }

    private void exitApp() {
        // Closes this screen and then asks the app to exit; both clear-cache dialog buttons end
        // here.
        this.finish();
        KwLog.logInfo("WelcomeActivity", " m:exitApp ");
        KwApp.getInstance().exitApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the app's welcome-showing flag in step with whether this screen is in the
        // foreground.
        KwApp.setWelcomeActivityShowing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KwApp.setWelcomeActivityShowing(true);
    }

    private void applyFullscreen() {
        setFullscreenFlag(ScreenUtils.isFullScreenEnabled());
    }

    private void launchNext(Intent intent) {
        // The actual navigation is left to the app shell, which gets the prepared intent.
        ServiceLocator.appShell.openNextPage(this, intent);
    }

    /**
     * Unlike the pay page, fullscreen here also lays content out behind the status and navigation
     * bars; turning it off clears only FLAG_FULLSCREEN, not those UI flags.
     */
    private void setFullscreenFlag(boolean fullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
    }

    private void copyIntentData(Intent intent) {
        // Copies the data, action and all extras of the launching intent; if either intent is null
        // nothing is copied.
        if (intent == null || getIntent() == null) {
            return;
        }

        intent.setData(getIntent().getData());
        intent.setAction(getIntent().getAction());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
    }

    public void finishWelcome() {
        finish();
    }

    public void onClearCacheClick(View v) {
        // The dialog cannot be cancelled, so only its buttons end it; both buttons exit the app,
        // the positive one after deleting caches.
        DialogUtils.showAlertDialogTwo(this, getString(R.string.dialog_title), "是否要清除缓存?", "清除缓存", getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The toast is handed to ToastUtils and also shown directly.
                        final Toast t = Toast.makeText(WelcomeActivity.this, "正在清理数据，清理完成后程序自动退出。", Toast.LENGTH_SHORT);
                        ToastUtils.showToast(t);
                        t.show();
                        // Deletion runs 300 ms later; the dialog is then dismissed and the app
                        // exits.
                        EventBus.getInstance().postDelayed(300, new EventBus.TaskCallback() {
                            @Override
                            public void call() {
                                CacheManager.getInstance().remove("ARTISTPIC_CACHE");
                                CacheManager.getInstance().remove("SMALLPIC_CACHE");
                                CacheManager.getInstance().remove("MVPIC_CACHE");
                                CacheManager.getInstance().remove("QUKU_CACHE");
                                PathUtils.clearDir(17);
                                PathUtils.clearDir(7);
                                FileUtils2.deleteDir(PathUtils.getDirPath(26));
                                CacheManager.getInstance().remove("LYRICS_CACHE");
                                CacheUtils.clearAll();
                                ImageLoader.clearCache(App.getInstance());
                                PathUtils.clearDir(31);
                                dialog.dismiss();
                                clearingCache = false;
                                exitApp();
                            }
                        });
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        clearingCache = false;
                        exitApp();
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(false);
        // clearingCache is raised after the dialog call and stays up until a button is pressed,
        // blocking jumpTo in the meantime.
        clearingCache = true;
    }

    @Override
    protected void onDestroy() {
        // Releases result dispatch, privacy state and the player listener, cancels the ad wait,
        // then releases the splash ad manager and clears its listener before dropping the splash
        // view.
        ActivityResultDispatcher.release(this);
        AppPrivacyPolicy.reset();
        ActivityCleaner.release(this);
        EventBus.getInstance().unregister(EventType.PLAYER, finishListener);
        // A screen left while the ad is pending opens no main page later.
        EventBus.getInstance().cancel(adWaitTask);
        AdManager.INSTANCE.getSplashAdMgr().release();
        AdManager.INSTANCE.getSplashAdMgr().setShowListener(null);
        if (splashView != null) {
            splashView.release();
        }
        splashView = null;
        super.onDestroy();
    }
}
