/*
 * Hosts the payment web page on top of the shared H5 pay activity. It reads an optional title and
 * an auto-close time from the launching intent, wires the back buttons, a load-error state view
 * and a cover layer, and applies light or deep colours. It subscribes to JS-interface, login and
 * player events in onCreateComplete and unsubscribes them in onDestroy, where the web view is also
 * detached and destroyed. Starting playback finishes the page, and a JS login request logs out any
 * local account and shows a login dialog. Most lifecycle and configuration callbacks are also
 * passed to the app shell's advertisement helper.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ActivityCleaner;
import cn.zenrevik.base.util.IntentLauncher;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.zenrevik.h5.H5JsBridge;
import com.zenrevik.h5.KwWebView;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import events.EventKeys;

import event.EventBus;
import event.EventType;

import player.listener.EmptyPlayerListener;

import listener.CombinedPlayerListener;
import listener.LoginListener;

import app.manager.ToastUtil;

import app.auto.AppShell;
import app.auto.ServiceLocator;

import skin.SkinManager;

/**
 * 支付网页界面
 */
public class WebPayActivity extends com.zenrevik.h5.ui.WebPayActivity {

    private static final String TAG = "WebPayActivity";
    private StateView stateView;
    private TextView backButton;
    /**
     * True between onResume and onPause; JSON pushed from the page is forwarded only while it
     * holds.
     */
    private boolean resumed;
    private View coverView;
    /**
     * Set when showLoadError makes the back button visible, so the next setLoadingVisible(false)
     * leaves the button shown; cleared once loading starts again or a new URL is opened.
     */
    private boolean errorVisible;
    private View bgView;
    private TextView topBackView, loadingBackView;
    private TextView titleNameView;
    /**
     * Read from the launching intent; it decides whether the top bar with its title and back
     * button is shown.
     */
    private boolean showTitle;
    private String pageTitle;

    /**
     * Closes the pay page as soon as any playback starts; registered on the PLAYER channel.
     */
    private final CombinedPlayerListener finishListener = new EmptyPlayerListener() {

        @Override
        public void onPlayStart() {
            finish();
        }

    };
    /**
     * Recolours the page on login state changes; the new login flag is passed straight in as the
     * deep-mode flag, so logging in gives the deep colours.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginStateChanged(boolean isLogin) {
            applyThemeMode(isLogin);
        }

        @Override
        public void onLogout() {
            // ignore
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay;
    }

    @Override
    protected void onPostSuperCreate(Bundle savedInstanceState) {
        ServiceLocator.appShell
                .getAdvertisementHelper().onPostCreate(this, savedInstanceState);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // Before the layout is used, the window theme is applied and the content root is padded by
        // the shell's safe area; a null safe area leaves the padding unchanged.
        AppShell appShell = ServiceLocator.appShell;
        appShell.getAdvertisementHelper().onPreCreate(this, savedInstanceState);
        appShell.applyWindowTheme(this);
        Rect safeArea = appShell.getSafeArea();
        if (safeArea != null) {
            ((ViewGroup) findViewById(android.R.id.content)).setPadding(
                    safeArea.left, safeArea.top, safeArea.right, safeArea.bottom);
        }
    }

    @Override
    public void onCreateComplete(Bundle savedInstanceState) {
        // Without a web view nothing below is set up, including the event registrations that
        // onDestroy later unregisters.
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        // Defaults when there is no intent: no title and no auto-close.
        int duration = 0;
        Intent intent = getIntent();
        if (intent != null) {
            showTitle = intent.getBooleanExtra("key_show_title", false);
            pageTitle = intent.getStringExtra("key_title");
            duration = intent.getIntExtra("show_time", 0);
        }
        //关闭网页的请求时长不能超过3分钟
        duration = Math.min(duration, 180);
        // After the cap, a show_time of 600 becomes 180 and gives a delay of 180 * 1000 = 180000
        // ms; 0 or a negative value posts no timer.
        if (duration > 0) {
            // goBack steps back through the WebView history if it can, so when the time runs out
            // it may go back one page instead of closing.
            EventBus.getInstance().postDelayed(duration * 1000, new EventBus.TaskCallback() {
                @Override
                public void call() {
                    goBack();//超过时间后关闭网页
                }
            });
        }

        // 沉浸式状态栏全屏
        setFullscreenFlag(ScreenUtils.isFullScreenEnabled());

        // Each registration here has a matching unregister in onDestroy; the JS-interface listener
        // handles login requests, JSON pages, warnings and update toasts from the page.
        EventBus.getInstance().register(EventType.JS_INTERFACE, placeholderListener);
        EventBus.getInstance().register(EventKeys.LOGIN, loginListener);
        EventBus.getInstance().register(EventType.PLAYER, finishListener);
        // Cached user info is dropped on entry; onDestroy and JS warnings drop it again.
        UserInfoHelper.clearCache();
        webView.getSettings().setDomStorageEnabled(true);
        // Makes this activity the receiver of callback JSON; onDestroy sets it back to null before
        // the web view is torn down.
        setJsCallback(this);
        bgView = findViewById(R.id.activity_web_pay_bg);

        View topLayout = findViewById(R.id.rl_top);
        titleNameView = findViewById(R.id.tv_title_name1);
        topBackView = findViewById(R.id.iv_back1);
        // The top bar and its back button appear only when key_show_title was true; its click goes
        // through handleBack like the other back buttons.
        if (showTitle) {
            ViewUtils2.setVisibility(View.VISIBLE, topLayout, topBackView);
            ViewUtils2.setTitle(pageTitle, titleNameView);
            topBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
        } else {
            ViewUtils2.setVisibility(View.GONE, topLayout, topBackView);
        }
        // The loading-state back button is wired whether or not the title bar shows.
        loadingBackView = findViewById(R.id.iv_back_loading);
        ViewUtils2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        }, loadingBackView);
        // The initial colours follow the skin's deep mode; later login changes recolour through
        // loginListener.
        boolean deepModel = SkinManager.getInstance().isDeepMode();
        applyThemeMode(deepModel);
        ServiceLocator.appShell.getAdvertisementHelper().onCreateComplete(this,savedInstanceState);
    }

    @Override
    public void onInitViews() {
        // Runs the superclass view setup first; stateView, backButton and coverView set here are
        // used later by showLoadError, setLoadingVisible and applyThemeMode.
        super.onInitViews();
        View mainContentView = findViewById(R.id.activity_web_pay);
        // Tapping the error state reloads the page through onRefreshClick.
        stateView = new StateView(mainContentView, this::onRefreshClick);

        backButton = findViewById(R.id.iv_back);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClick);
        }

        logWebEvent("onViewCreated", 0, null);
        coverView = findViewById(R.id.fl_cover);
        TextView fullTipView = findViewById(R.id.tv_full_tip);
        // The cover swallows clicks with an empty handler; only its back icon reacts, and it
        // closes the page outright without walking the web history.
        coverView.setOnClickListener(WebPayActivity::onCoverClick);
        findViewById(R.id.iv_cover_back).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    public void callback(JSONObject json) {
        // control_back walks the web history or closes the page, getSpeedLock is passed to the
        // advertisement helper, and any other action is only logged.
        KwLog.logInfo(TAG, "callback json:" + json);
        String action = json.optString("action");
        if ("control_back".equals(action)) {
            goBack();
        } else if ("getSpeedLock".equals(action)) {
            ServiceLocator.appShell.getAdvertisementHelper().onSpeedLockRequested(this);
        }
    }

    /**
     * Gives the share helper a way to run the normal touch dispatch; its result is what
     * dispatchTouchEvent returns.
     */
    private Boolean superDispatch(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return ServiceLocator.appShell
                .getShareHelper().dispatchTouch(this, ev, this::superDispatch);
    }

    @Override
    public void onOpenUrl(String url, String title, boolean showTitle) {
        // Opens the URL in a new instance of this same activity class rather than in the current
        // web view.
        Intent intent = new Intent(this, getClass());
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_show_quesytion", showTitle);
        startActivity(intent);
        errorVisible = false;
    }

    @Override
    public void showLoadError() {
        // Beyond the superclass error view, the back button is shown and errorVisible set; the
        // state view then shows a retry prompt when the network is up, or the network-error state
        // when it is down.
        super.showLoadError();
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            errorVisible = true;
        }
        if (stateView != null) {
            if (NetworkUtils.isConnected()) {
                stateView.showCustomState(R.drawable.default_network_errortip_nor, "加载失败", "请点击屏幕重试");
            } else {
                stateView.showNetworkError();
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean visible, String message) {
        super.setLoadingVisible(visible, message);
        // Starting to load hides any error state shown by showLoadError.
        if (stateView != null & visible) {
            stateView.hideState();
        }
        // errorVisible protects the back button for one loading cycle. Example: an error shows the
        // button and sets the flag, setLoadingVisible(true) clears the flag, and a later
        // setLoadingVisible(false) then hides the button.
        if (errorVisible) {
            if (visible) {
                errorVisible = false;
            }
        } else if (!visible) {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    private void onRefreshClick() {
        refreshPage();
    }

    private void onBackClick(View v) {
        handleBack();
    }

    private static void onCoverClick(View v) {
        // cover ui 无需触摸
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ServiceLocator.appShell.getAdvertisementHelper().onConfigChanged(this, newConfig);
    }

    @Override
    public void onDestroy() {
        // Teardown order: the JS callback is detached first, then the web view is taken out of its
        // parent, stopped, emptied and destroyed before its field is cleared; the event
        // unregistrations follow and super.onDestroy runs last.
        setJsCallback(null);
        KwWebView webView = getWebView();

        if (webView != null) {
            // Any Throwable from resetting the layer type is swallowed so the rest of the teardown
            // still runs.
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable ignored) {
            }
            ViewParent p = webView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(getWebView());
            }
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            setWebView(null);
        }
        EventBus.getInstance().unregister(EventType.JS_INTERFACE, placeholderListener);
        EventBus.getInstance().unregister(EventKeys.LOGIN, loginListener);
        EventBus.getInstance().unregister(EventType.PLAYER, finishListener);
        ActivityCleaner.release(this);
        UserInfoHelper.clearCache();
        ServiceLocator.appShell.getAdvertisementHelper().onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        ServiceLocator.appShell
                .getAdvertisementHelper().onMultiWindowChanged(this, isInMultiWindowMode, newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops placeholderListener from forwarding JSON while the page is paused.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ServiceLocator.appShell.getAdvertisementHelper().onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceLocator.appShell.getAdvertisementHelper().onActivityStop(this);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        ServiceLocator.appShell.getAdvertisementHelper().onWindowAttributesChanged(this, params);
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN in the window attributes, leaving the other flags as
     * they are, and writes the attributes back.
     */
    private void setFullscreenFlag(boolean fullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
    }

    @Override
    public void goBack() {
        handleBack();
    }

    /**
     * Steps back one page in the web history when it can, otherwise finishes; all three back
     * buttons use it too.
     */
    public void handleBack() {
        KwLog.logInfo(TAG, "back");
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * JS-interface listener, registered in onCreateComplete and removed in onDestroy.
     */
    jsobservers.PlaceholderCallback placeholderListener =
            new app.callback4.PlaceholderListener() {

                @Override
                public void onNotify(@Nullable String iconUrl, @Nullable String content) {
                    KwLog.logDebug(TAG, "onPayLogin()");
                    // A pay login request first logs out any valid local account, then shows the
                    // login dialog; the iconUrl argument is passed on as the dialog's text.
                    if (UserInfoHelper.isLoginValid()) {//本地有账号
                        UserInfoHelper.logout("KwJavaScriptInterfaceEx-onPayLogin");//清空
                    }
                    showPayLoginDialog(iconUrl);
                }

                @Override
                public void onJsonReceived(@NonNull JSONObject json, boolean isVideo) {
                    // JSON that arrives while the page is paused is dropped, not queued.
                    if (resumed) {
                        forwardJson(json);
                    }
                }

                @Override
                public void onWarning(String warning) {
                    UserInfoHelper.clearCache();
                }

                @Override
                public void onUpdate(@Nullable String url) {
                    // A null or empty URL shows nothing; otherwise the URL text itself is shown as
                    // a toast.
                    if (!TextUtils.isEmpty(url)) {
                        ToastUtil.showToast(url);
                    }
                }

            };

    private void forwardJson(JSONObject json) {
        IntentLauncher.openJsonPage(json);
    }

    private void showPayLoginDialog(String title) {
        // A null dialog means nothing was shown, and no dismiss hook is set.
        final ShowableDialog dialog = DialogUtils.showLoginDialogWithText(this, title);
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // When the dialog is dismissed while not ready, the pay bridge, if present, gets
                // refreshWebLoginMsg with the value 2.
                if (!dialog.isReady()) {
                    H5JsBridge bridge = getPayBridge();
                    if (bridge != null) {
                        bridge.refreshWebLoginMsg("2");
                    }
                }
            }
        });
    }

    private void applyThemeMode(boolean deepModel) {
        // Serves both the initial deep-mode colours and login changes: the state view refreshes
        // its colours, the cover and background get the deep or main background, and the four text
        // views get the matching skin icon colour before the advertisement helper is told.
        if (stateView != null) {
            stateView.refreshColors();
        }
        if (deepModel) {
            ViewUtils2.setBackground(R.color.deep_background, coverView, bgView);
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.icon_top_color_deep), topBackView, backButton, titleNameView, loadingBackView);
        } else {
            ViewUtils2.setBackground(R.color.main_background_color, coverView, bgView);
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.icon_top_color), topBackView, backButton, titleNameView, loadingBackView);
        }
        ServiceLocator.appShell.getAdvertisementHelper().applyThemeMode(this, deepModel);
    }
}
