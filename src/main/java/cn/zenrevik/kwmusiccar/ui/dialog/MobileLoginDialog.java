/*
 * Shows a login dialog with up to three swipeable pages: a QR-scan page hosted in a web view, an
 * account-and-password page and a phone-and-SMS-code page. The dialog serves as the view for a
 * LoginPresenter. Clicks are forwarded to the presenter, which reads inputs and checkboxes back
 * through the getters here and drives loading, messages and the code countdown. A call to show()
 * passes through a scheduler and a login-availability check before the real show, and onCreate
 * builds the views and installs wrapped cancel, show and dismiss listeners. Event-bus observers
 * are attached while the dialog is up, and a login result from the bus either closes the dialog or
 * toasts the error.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import listener.LoginListener;
import app.auto.ServiceLocator;
import event.EventBus;
import event.EventType;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.LinkInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.uilib.LoadingView2;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.IntentLauncher;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.base.utils.X5WebManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.view.ClearEditText;
import cn.zenrevik.kwmusiccar.ui.view.EditTextSilenceViewGroup;
import cn.zenrevik.kwmusiccar.ui.view.VerificationCodeView;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.scanlogin.JsInterface;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.KwWebResponse;
import com.zenrevik.h5.SslErrorInfo;
import com.zenrevik.h5.SslHandler;
import com.zenrevik.h5.WebRequest;
import com.zenrevik.h5.WebResError;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import events.EventKeys;
import indicatorconfig.IndicatorConfig;
import indicator.IndicatorStyle;
import kotlin.Unit;
import app.callback4.PlaceholderListener;
import skin.SkinManager;
import app.logformat.LogFormatter;
import player.listener.EmptyOnlineListener;
import style.ButtonStyler;
import com.zenrevik.h5.KwWebViewClient;
import app.webview.WebViewChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MobileLoginDialog extends BaseDialog implements PlayerSettings, ShowableDialog {
    /**
     * Static, so it is shared by every instance. It is set true in showDialog and
     * onAttachedToWindow, and false on cancel, dismiss and detach.
     */
    public static boolean isShowing = false;//登录Dialog是否显示

    private TextView bottomDescText;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<View> pageViews;

    private LoadingView2 loadingDialog = null;


    /**
     * Keeps the creating context in context3. Theme colours are read from it and protocol pages
     * are opened with it.
     */
    public MobileLoginDialog(Context context) {
        super(context);
        context3 = context;
    }

    /**
     * Same as the one-argument constructor, but also stores src. When src is non-empty,
     * createScanUrl appends it as the fromsrc query parameter.
     */
    public MobileLoginDialog(Context context, String src1) {
        super(context);
        context3 = context;
        src = src1;
    }

    /**
     * Static and read by reportLogin and reportLoginFail. 0 maps to the first label and 1 to the
     * second. Any other value, including the default -1, maps to the third label.
     */
    public static int loginType = -1;


    /**
     * Both backgrounds are swapped between the dark and light drawables by updateTheme.
     */
    private View bgView, secBgView;//背景区域

    private ClearEditText phoneInput;
    private ClearEditText msgCodeInput;
    private TextView loginProtocolText;
    private TextView registProtocolText;
    private TextView registButton;
    private VerificationCodeView codeButton;
    /**
     * Its selected state is what isPhoneProtocolAccepted reports to the presenter. A tap toggles
     * it.
     */
    private ImageView acceptCheck;

    private ClearEditText loginNameInput;
    private ClearEditText loginPswInput;
    private TextView loginButton;

    /**
     * Set selected in initViews, so "remember" starts on. Both this image and rememberText toggle
     * it.
     */
    private ImageView rememberCheck;
    private TextView rememberText;
    private TextView forgetPswText;
    /**
     * Reported through isPasswordProtocolAccepted, so the password page reads its consent from
     * this box.
     */
    private ImageView reLoginCheck;//重新登录check

    /**
     * scanView stays null when the WebView check fails in initViewPager. In that case no scan
     * page, tab or web view exists.
     */
    private View loginView, scanView, registView;
    private View stateView;
    private EditTextSilenceViewGroup rootGroup;
    private LoginPresenter presenter;
    private LinkInfo userInfo;
    /**
     * Set to null in onDetachedFromWindow after destroy. Delayed loads and reloads test for null
     * before using it.
     */
    private KwWebView webView;
    private View webCover, loadingView;
    private ImageView loadingImage;
    private TextView loadingText;
    private IndicatorStyle tabStrip;
    private JsInterface jsInterface;
    private View coverLayout;
    /**
     * The cover state and tip are remembered even before the cover views exist. initViews and
     * initWebView replay them through setCoverState.
     */
    private boolean coverShown = false;
    private String coverTip = "此场景暂时不可用";
    private TextView coverTipText;
    private TextView nameText;
    /**
     * Both spans are kept so onDetachedFromWindow can strip their click spans. Those anonymous
     * spans hold a reference to this dialog.
     */
    private SpannableStringBuilder loginProtocolSpan;
    private SpannableStringBuilder registProtocolSpan;

    /**
     * Guards registerListeners and unregisterListeners. Either one can be called several times
     * without attaching or detaching an observer twice.
     */
    private boolean listening = false;
    /**
     * Returned live by getParams. Every entry placed in it by callers is appended to each page-in,
     * login, failure and cancel report.
     */
    private final Map<String, String> statParams = new HashMap<>();
    /**
     * Reset in onCreate and set only on a successful login seen while the dialog is showing.
     * isReady exposes it.
     */
    private boolean loginSuccess;
    private String src;
    private final Context context3;

    /**
     * Pairs a link title with its URL so a span's click handler can pass both to
     * presenter.openPage.
     */
    private static class ProtocolLink {
        String url;
        String title;
    }

    /**
     * Subclasses only supply onClick. Link text is drawn in one fixed opaque blue with no
     * underline.
     */
    private abstract static class NoUnderlineClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FF157AFF"));
            ds.setUnderlineText(false);
        }
    }


    /**
     * On a deep-mode switch it restyles the dialog first, then passes the new mode to the script
     * bridge when the scan page created one.
     */
    private final LoginListener deepSwitchListener = new LoginListener() {
        @Override
        public void onLoginStateChanged(boolean deepMode) {
            updateTheme();
            if (jsInterface != null) {
                jsInterface.notifyDeepSwitch(deepMode);
            }
        }

        @Override
        public void onLogout() {

        }
    };


    /**
     * Called from onCreate, onAttachedToWindow and showDialog. The flag turns every call after the
     * first into a no-op until unregisterListeners runs.
     */
    private void registerListeners() {
        if (listening) {
            return;
        }
        listening = true;
        EventBus.getInstance().attach(EventType.JSON_EVENT, jsonObserver);
        EventBus.getInstance().attach(EventKeys.DEEP_SWITCH, deepSwitchListener);
        EventBus.getInstance().attach(EventType.USER_LOGIN, userObserver);
    }

    /**
     * Called on cancel, dismiss and detach. Only the first call after a register actually detaches
     * the three observers.
     */
    private void unregisterListeners() {
        if (!listening) {
            return;
        }
        listening = false;
        EventBus.getInstance().detach(EventType.JSON_EVENT, jsonObserver);
        EventBus.getInstance().detach(EventKeys.DEEP_SWITCH, deepSwitchListener);
        EventBus.getInstance().detach(EventType.USER_LOGIN, userObserver);
    }


    /**
     * 页面id
     *
     * @return 页面id
     */
    private String getPageId() {
        return "LoginPage";
    }

    /**
     * Removes the spans, including the anonymous click spans that capture this dialog, from a
     * builder that may not have been created.
     */
    private void clearSpans(SpannableStringBuilder spannable) {
        if (spannable != null) {
            spannable.clearSpans();
        }
    }

    /**
     * Needs initViewPager to have run first, because it looks up children of loginView, registView
     * and scanView and sets a listener on viewPager. The presenter is created before the protocol
     * spans, whose clicks call it.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews() {
        presenter = new LoginPresenter(this, getContext());
        loginNameInput = loginView.findViewById(R.id.loginName);
        loginPswInput = loginView.findViewById(R.id.loginPsw);
        loginButton = loginView.findViewById(R.id.btnLogin);
        loginButton.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.btn_batch_operation_add_selector));
        loginButton.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_mobielogin));
        loginButton.setOnClickListener(clickListener);

        rememberCheck = loginView.findViewById(R.id.checkRemberPsw);
        //默认记住登录
        rememberCheck.setSelected(true);
        rememberCheck.setOnClickListener(clickListener);
        rememberText = loginView.findViewById(R.id.tvRemberPsw);
        rememberText.setOnClickListener(clickListener);

        loginProtocolText = loginView.findViewById(R.id.tv_user_protocol);

        forgetPswText = loginView.findViewById(R.id.forgetPsw);
        forgetPswText.setOnClickListener(clickListener);


        phoneInput = registView.findViewById(R.id.phoneNum);
        msgCodeInput = registView.findViewById(R.id.msgCode);
        registProtocolText = registView.findViewById(R.id.tv_user_protocol);
        registButton = registView.findViewById(R.id.btnRegist);
        registButton.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.btn_batch_operation_add_selector));
        registButton.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_color_mobielogin));
        registButton.setOnClickListener(clickListener);

        codeButton = registView.findViewById(R.id.btnGetCode);
        codeButton.setOnClickListener(clickListener);
        // Starts the get-code button enabled. Its countdown is begun only through
        // startCodeCountDown.
        ViewUtils2.setEnabled(true, codeButton);

        acceptCheck = registView.findViewById(R.id.checkAccept);
        acceptCheck.setOnClickListener(clickListener);

        reLoginCheck = loginView.findViewById(R.id.check_re_login);
        reLoginCheck.setOnClickListener(clickListener);

        // Pre-fills the account field with the name the presenter saved earlier. An empty or null
        // saved name leaves the field blank.
        String saveName = presenter.getSavedLoginName();
        if (!TextUtils.isEmpty(saveName)) {
            loginNameInput.setText(saveName);
        }

        // These lookups run only when the scan page was inflated. Otherwise webView stays null and
        // initWebView returns early.
        if (scanView != null) {
            webCover = scanView.findViewById(R.id.webview_cover);
            webView = (KwWebView) scanView.findViewById(R.id.webview);
            coverLayout = scanView.findViewById(R.id.fl_cover);
            coverTipText = coverLayout.findViewById(R.id.tv_full_tip);
            View back = coverLayout.findViewById(R.id.iv_cover_back);
            // The cover's back arrow is hidden, so the cover can only be removed through
            // setCoverState(false, ...).
            back.setVisibility(View.INVISIBLE);
            coverLayout.setBackgroundResource(R.drawable.shap_login_dialog_tip_cover_bg);
            stateView = scanView.findViewById(R.id.layout_state);
            // The state view shows after a failed load. Tapping it reaches reloadQrCode through
            // clickListener.
            stateView.setOnClickListener(clickListener);
            stateView.setClickable(true);
            nameText = scanView.findViewById(R.id.tv_name);
            loadingView = scanView.findViewById(R.id.layout_loading);
            loadingImage = scanView.findViewById(R.id.iv_loading);
            loadingText = scanView.findViewById(R.id.tv_loading);
        }

        // The same builder is used for both pages, with each result stored so its spans can be
        // cleared on detach.
        loginProtocolSpan = buildProtocolText(loginProtocolText);
        registProtocolSpan = buildProtocolText(registProtocolText);

        initWebView();
        // Page swipes and tab taps both end in onPageSelected, which refreshes the bottom
        // description for the new page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is not fired for the initial page, so page 0's bottom description is
        // applied here. setCoverState then replays any cover requested before the views existed.
        onTabSelected(0);
        setCoverState(coverShown, coverTip);
    }

    /**
     * Formats the protocol sentence with both link titles and finds each title by its first
     * occurrence with indexOf. That character range is then made clickable. For example, a title
     * of length 6 found at index 10 gets a span over 10 to 16. Each span opens its URL through the
     * presenter.
     */
    private SpannableStringBuilder buildProtocolText(TextView tv) {
        String linkUrl = App.getInstance().getString(R.string.app_privacy_policy_kw_policy);
        ProtocolLink link1 = new ProtocolLink();
        link1.title = linkUrl;
        link1.url = AppPrivacyPolicy.getPrivacyUrl();
        NoUnderlineClickableSpan span1 = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.openPage(context3, link1.url, link1.title);
            }
        };

        String link2Str = App.getInstance().getString(R.string.app_privacy_policy_user_privacy);
        ProtocolLink link2 = new ProtocolLink();
        link2.title = link2Str;
        link2.url = AppPrivacyPolicy.getUserPrivacyUrl();
        NoUnderlineClickableSpan span2 = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.openPage(context3, link2.url, link2.title);
            }
        };
        String content = App.getInstance().getString(R.string.app_privacy_policy_login_content, linkUrl, link2Str);
        SpannableStringBuilder styleProtocolDes = new SpannableStringBuilder(content);
        int start1 = content.indexOf(linkUrl);
        styleProtocolDes.setSpan(span1, start1, start1 + linkUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = content.indexOf(link2Str);
        styleProtocolDes.setSpan(span2, start2, start2 + link2Str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styleProtocolDes);
        // ClickableSpan taps are only delivered when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return styleProtocolDes;
    }

    /**
     * Builds the page list and the tab-title list in the same order, so title i labels page i.
     * With the scan page present, the order is scan 0, account 1, quick 2. Without it, account is
     * 0 and quick is 1. The indicator is attached last, after the adapter and titles exist.
     */
    private void initViewPager(View root) {
        viewPager = root.findViewById(R.id.viewPager);
        // Indicator line size, offset and corner radius come from dimension resources. Its colours
        // are set later by updateTheme.
        tabStrip = new IndicatorStyle(getContext()) {
            @Override
            protected IndicatorConfig createConfig() {
                return new IndicatorConfig.Builder()
                        .setLineHeight(DimensionUtils.getDimensionPixelSize2(getContext(), R.dimen.x5))
                        .setRounded(true)
                        .setLineWidth(DimensionUtils.getDimensionPixelSize2(getContext(), R.dimen.x30))
                        .setYOffset(DimensionUtils.getDimensionPixelSize2(getContext(), R.dimen.x1))
                        .setMode(2)
                        .setRoundRadius(DimensionUtils.getDimensionPixelSize2(getContext(), R.dimen.x3))
                        .setStartInterpolator(new AccelerateDecelerateInterpolator())
                        .setEndInterpolator(new DecelerateInterpolator())
                        .build();
            }

            @Override
            protected CharSequence getPageTitle(int position) {
                // Returns the title at the given position. It falls back to the base title only
                // when the list is null or empty.
                if (tabTitles != null && tabTitles.size() > 0) {
                    return tabTitles.get(position);
                }
                return super.getPageTitle(position);
            }
        };
        float tabSize = getContext().getResources().getDimension(R.dimen.login_dlg_tab_size);
        tabStrip.setTextSize(tabSize, tabSize);
        indicator = root.findViewById(R.id.indicator);
        indicator.setStyle(tabStrip);

        pageViews = new ArrayList<>();
        // The scan page is inflated only if the WebView support check passes. A failure is logged,
        // and the dialog goes on with the two other pages.
        if (WebViewChecker.isSupportWebView()) {
            scanView = View.inflate(getContext(), R.layout.fragment_login_scan, null);
        } else {
            KwLog.logError("MobileLoginDialog", "WebView check fail");
        }
        loginView = View.inflate(getContext(), R.layout.fragment_login, null);
        registView = View.inflate(getContext(), R.layout.fragment_mobie_regist, null);

        if (scanView != null) {
            pageViews.add(scanView);
        }
        pageViews.add(loginView);
        pageViews.add(registView);

        LoginPagerAdapter viewPagerAdapter = new LoginPagerAdapter(pageViews, getContext());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        // With at most three pages and a limit of 2, every page stays attached whichever page is
        // current. Typed input and the loaded web page survive swiping.
        viewPager.setOffscreenPageLimit(2);
        tabTitles = new ArrayList<>();
        if (scanView != null) {
            tabTitles.add("扫码登录");
        }
        tabTitles.add("账号登录");
        tabTitles.add("快捷登录");
        indicator.setViewPager(viewPager);
    }

    /**
     * After super.show() it attaches the observers, marks the dialog shown and reapplies the
     * window size. The size can differ per show, for example after a rotation.
     */
    private void showDialog() {
        // Shown again after a dismiss, the dialog is not created again: the views whose web view
        // onDetachedFromWindow destroyed are built anew.
        if (presenter != null && !isShowing()) {
            initDialogView();
        }
        super.show();
        registerListeners();
        isShowing = true;
        Window window = getWindow();
        if (window != null) {
            int[] size = getDialogSize();
            window.setLayout(size[0], size[1]);
        }
    }

    /**
     * The dialog is not shown directly: it is handed to the scheduler, which later calls
     * showWhenAvailable.
     */
    @Override
    public void show() {
        MobileLoginDialog dlg = this;
        ServiceLocator.INSTANCE.getDialogScheduler().schedule(this, 1, () -> dlg.showWhenAvailable());
    }

    /**
     * Returns a Kotlin Unit so it fits the scheduler's callback type. When runIfLoginAvailable
     * returns false, showDialog never runs and only a warning is logged.
     */
    private Unit showWhenAvailable() {
        if (!ServiceLocator.INSTANCE.runIfLoginAvailable(() -> {
            showDialog();
            return null;
        })) {
            KwLog.logWarn("MobileLoginDialog", "[show] login is not available");
        }
        return null;
    }

    /**
     * Assembles the QR page URL from a host picked by theme and server, plus device and package
     * query parameters. Values are appended as they are, without encoding.
     */
    private String createScanUrl() {
        String modelName = Build.MODEL;
        // Spaces are removed only for devType. For example, a model of "Car Unit X" gives devType
        // "CarUnitX", while dev_name keeps the raw Build.MODEL.
        if (modelName.contains(" ")) {
            modelName = modelName.replaceAll(" ", "");
        }
        String uid = DeviceUtils.getDeviceKey();
        // An empty device key is sent as "0", so dev_id is never left blank.
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        // The deep-mode host carries extra dark-background query flags. A debug server swaps in
        // the test host, again chosen by theme.
        String hostUrl = SkinManager.getInstance().isDeepMode()
                ? "https://h5app.example/m/newcarlogin/loginQrcode.html?bg=black&nightMode=1&"
                : "https://h5app.example/m/newcarlogin/loginQrcode.html?";
        if (KwApp.getInstance().isDebugServer()) {
            hostUrl = SkinManager.getInstance().isDeepMode()
                    ? "https://h5app-test.example/m/newcarlogin/loginQrcode.html?nightMode=1&"
                    : "https://h5app-test.example/m/newcarlogin/loginQrcode.html?";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append("apiversion=").append(4);
        sb.append("&dev_id=").append(uid);
        sb.append("&dev_name=").append(Build.MODEL);
        sb.append("&urlencode=").append(0);
        sb.append("&src=").append(DeviceUtils.apkName);
        sb.append("&packageName=").append(DeviceUtils.getPackageName());
        sb.append("&packageSign=").append(DeviceUtils.getPackageSign());
        // Joined with an asterisk, for example "1920*720" for a 1920 by 720 screen.
        sb.append("&devResolution=").append(DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight);
        sb.append("&from=").append("android_car");
        sb.append("&devType=").append(modelName);
        sb.append("&sx=").append(DeviceUtils.getShortId());
        sb.append("&version=").append(DeviceUtils.versionName);
        KwLog.logError("TAg", "TextUtils.isEmpty(src):" + TextUtils.isEmpty(src) + " ,src:" + src);
        if (!TextUtils.isEmpty(src)) {
            sb.append("&fromsrc=").append(src);
        }
        String resultUrl = sb.toString();
        KwLog.logDebug("MobileLoginDialog", "createScanUrl:" + resultUrl);
        return resultUrl;
    }

    /**
     * Sent by showListener each time the dialog is shown. The page id goes in as both NAME and
     * PSRC, followed by every entry in statParams.
     */
    public void reportPageIn() {
        StringBuilder params = new StringBuilder();
        LogFormatter.append(params, "NAME", getPageId());
        LogFormatter.append(params, "PSRC", getPageId());
        for (String key : statParams.keySet()) {
            LogFormatter.append(params, key, statParams.get(key));
        }
        LogFormatter.send("PAGE_IN", params.toString());
    }

    /**
     * Called on a successful login with the static loginType. For example, loginType 1 produces
     * the second label, while -1 produces the third.
     */
    public void reportLogin(int type) {
        StringBuilder params = new StringBuilder();
        LogFormatter.append(params, "page_id", getPageId());
        for (String key : statParams.keySet()) {
            LogFormatter.append(params, key, statParams.get(key));
        }
        LogFormatter.append(params, "login_type", type == 0 ? "扫码登录" : type == 1 ? "账号登录" : "快捷登录");
        LogFormatter.send("LOGIN", params.toString());
    }

    /**
     * Uses the same parameters and type-to-label mapping as reportLogin, under a failure event
     * name.
     */
    public void reportLoginFail(int type) {
        StringBuilder params = new StringBuilder();
        LogFormatter.append(params, "page_id", getPageId());
        for (String key : statParams.keySet()) {
            LogFormatter.append(params, key, statParams.get(key));
        }
        LogFormatter.append(params, "login_type", type == 0 ? "扫码登录" : type == 1 ? "账号登录" : "快捷登录");
        LogFormatter.send("LOGIN_FAIL", params.toString());
    }

    /**
     * Sent by cancelListener after the caller's cancel listener has run.
     */
    public void reportLoginCancel() {
        StringBuilder params = new StringBuilder();
        LogFormatter.append(params, "EVENT_NAME", "CLICK_LOGIN_CANCLE");
        LogFormatter.append(params, "page_id", getPageId());
        for (String key : statParams.keySet()) {
            LogFormatter.append(params, key, statParams.get(key));
        }
        LogFormatter.send("OPERATION_STATISTICS", params.toString());
    }

    /**
     * A missing network is reported with a toast and nothing loads. The web view is shown at once
     * and the URL loads 200 ms later, with a null check in the callback in case the dialog was
     * detached in between.
     */
    private void reloadQrCode() {
        if (!NetworkUtils.isAvailable()) {
            ToastUtils.postToastForced("网络异常");
            return;
        }
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        EventBus.getInstance().postDelayed(200, new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (webView != null) {
                    webView.loadUrl(createScanUrl());
                }
            }
        });
    }

    /**
     * One listener serves every clickable view in all pages and dispatches on view id. Checkbox
     * ids just toggle their selected state. Login, code and forget-password ids hand off to the
     * presenter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnLogin:
                    presenter.loginWithPassword();
                    break;
                case R.id.btnRegist:
                    presenter.loginWithPhoneCode();
                    break;
                case R.id.checkAccept:
                    acceptCheck.setSelected(!acceptCheck.isSelected());
                    break;
                case R.id.checkRemberPsw:
                case R.id.tvRemberPsw:
                    rememberCheck.setSelected(!rememberCheck.isSelected());
                    break;
                case R.id.forgetPsw:
                    presenter.closeView();
                    break;
                case R.id.btnGetCode:
                    presenter.requestPhoneCode();
                    break;
                case R.id.check_re_login:
                    reLoginCheck.setSelected(!reLoginCheck.isSelected());
                    break;
                case R.id.layout_state:
                    reloadQrCode();
                    break;
                case R.id.login_close:
                    MobileLoginDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void onJsonEvent(JSONObject obj) {
        IntentLauncher.handle(obj);
    }

    /**
     * Every JSON event from the bus is passed to IntentLauncher while the observer is attached.
     */
    PlaceholderListener jsonObserver = new PlaceholderListener() {
        @Override
        public void onJsonReceived(@NonNull JSONObject obj, boolean resend) {
            onJsonEvent(obj);
        }
    };

    /**
     * The loading dialog is dismissed first for either outcome. On success, the dialog is closed
     * and the login reported only if it is still showing. loginSuccess is set before dismiss, so
     * isReady is already true when the dismiss listener runs. On failure, the failure is reported
     * and a message toasted.
     */
    private final EmptyOnlineListener userObserver = new EmptyOnlineListener() {
        @Override
        public void onDetailedResult(boolean result, String msg, String type) {
            KwLog.logDebug("MobileLoginDialog-onLogin", "MobieLoginDialog-IUserInfoMgrObserver_OnLogin");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result) {
                if (isShowing()) {
                    loginSuccess = true;
                    dismiss();
                    reportLogin(loginType);
                }
            } else {
                reportLoginFail(loginType);
                // Type "1" with that exact server message gets a fixed replacement toast instead
                // of the raw text.
                if (type.equals("1") && "参数错误".equals(msg)) {
                    ToastUtils.postToastForced("账号或验证码错误");
                } else if (StringUtils.isNotEmpty(msg) && msg.contains("message:") && msg.contains("errType:")) {
                    // Keeps only the text between the two markers, skipping the 8 characters of
                    // "message:" and removing "null". For example, "code:5 message:bad input
                    // errType:2" toasts "bad input ".
                    msg = msg.substring(msg.indexOf("message:") + 8, msg.indexOf("errType:")).replace("null", "");
                    ToastUtils.postToastForced(msg);
                } else {
                    ToastUtils.postToastForced(msg);
                }
            }
        }
    };

    /**
     * Stores the caller's cancel listener as delegate, because the setOnCancelListener override
     * does not pass it to the dialog. The wrapper itself is registered once in initWindow2. Before
     * delegating, it clears the shown flag and observers, and afterwards it reports the cancel.
     */
    private class CancelListenerWrapper implements DialogInterface.OnCancelListener {
        private DialogInterface.OnCancelListener delegate;

        @Override
        public void onCancel(DialogInterface dialog) {
            isShowing = false;
            unregisterListeners();
            if (delegate != null) {
                delegate.onCancel(dialog);
            }
            reportLoginCancel();
        }
    }

    /**
     * Runs the caller's show listener, if any, and then sends the page-in report, once per show.
     */
    private class ShowListenerWrapper implements DialogInterface.OnShowListener {
        private DialogInterface.OnShowListener delegate;

        @Override
        public void onShow(DialogInterface dialog) {
            if (delegate != null) {
                delegate.onShow(dialog);
            }
            reportPageIn();
        }
    }

    /**
     * Copies the delegate into a local before clearing state and detaching observers, then calls
     * it.
     */
    private class DismissListenerWrapper implements DialogInterface.OnDismissListener {
        private DialogInterface.OnDismissListener delegate;

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogInterface.OnDismissListener listener = delegate;
            isShowing = false;
            unregisterListeners();
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }
    }

    /**
     * Created with the dialog, so caller listeners set before onCreate are kept as delegates and
     * not lost.
     */
    private final CancelListenerWrapper cancelListener = new CancelListenerWrapper();
    private final ShowListenerWrapper showListener = new ShowListenerWrapper();
    private final DismissListenerWrapper dismissListener = new DismissListenerWrapper();

    /**
     * Only swaps the delegate. The dialog keeps cancelListener, which initWindow2 installed, as
     * its real listener.
     */
    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        cancelListener.delegate = listener;
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        showListener.delegate = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener.delegate = listener;
    }

    /**
     * Reached through the view interface. It assumes initViews has already looked up codeButton.
     */
    @Override
    public void startCodeCountDown() {
        codeButton.startCountDown();
    }

    /**
     * Does nothing until link info is loaded. When the info's type equals its scan-hide type, page
     * 0 hides the bottom text and other pages show it. Any other type shows it on every page.
     */
    private void onTabSelected(int index) {
        //底部描述文字
        if (userInfo != null) {
            if (userInfo.getType().equals(userInfo.getScanHideType())) {
                if (index == 0) {
                    ViewUtils2.setVisibility(View.GONE, bottomDescText);
                } else {
                    showBottomDesc(userInfo.getDesc(), userInfo.getLink());
                }
            } else {
                showBottomDesc(userInfo.getDesc(), userInfo.getLink());
            }
        }
    }

    /**
     * The window background is made transparent, so only the layout's rounded backgrounds are
     * drawn. The content is sized by getDialogSize. The order matters: the view pager inflates the
     * pages, initViews looks up their children, and updateTheme styles them.
     */
    private void initDialogView() {
        userInfo = LoginDialogPatternUtil.INSTANCE.getLinkInfo();
        Context context = getContext();
        View dialogView2 = View.inflate(context, R.layout.dialog_mobie_login, null);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        secBgView = dialogView2.findViewById(R.id.v_sec_bg);
        bottomDescText = dialogView2.findViewById(R.id.tv_bom_desc);
        bgView = dialogView2.findViewById(R.id.v_bg);
        rootGroup = (EditTextSilenceViewGroup) dialogView2;
        rootGroup.setListener(null);
        int[] size = getDialogSize();
        setContentView(dialogView2, new ViewGroup.LayoutParams(size[0], size[1]));
        context.getResources().getDimensionPixelSize(R.dimen.x120);
        View closeBtn = dialogView2.findViewById(R.id.login_close);
        closeBtn.setOnClickListener(clickListener);
        initViewPager(dialogView2);
        initViews();
        updateTheme();
    }

    /**
     * A size from the service locator wins when present. Otherwise the width and the
     * orientation-dependent height come from resources, each capped at four fifths of the screen.
     * For example, on a 1920 by 720 screen a 640 px height is cut to 576, and an 800 px width
     * stays under the 1536 cap.
     */
    private int[] getDialogSize() {
        int[] size = ServiceLocator.INSTANCE.getDialogSize(this);
        if (size != null) {
            return size;
        }
        size = new int[2];
        boolean portrait = ScreenUtils.resolvePortrait(true, KwApp.getInstance());
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.x500);
        int height = getContext().getResources().getDimensionPixelSize(portrait ? R.dimen.login_dialog_ver_height : R.dimen.login_dialog_height);
        size[0] = width;
        size[1] = height;
        // 不超过屏幕尺寸的4/5
        int maxWidth = DeviceUtils.screenWidth * 4 / 5;
        int maxHeight = DeviceUtils.screenHeight * 4 / 5;
        if (size[0] > maxWidth) {
            size[0] = maxWidth;
        }
        if (size[1] > maxHeight) {
            size[1] = maxHeight;
        }
        return size;
    }


    /**
     * JavaScript is enabled for the page's bridge, registered as "KuwoInterface". The first load
     * is delayed 200 ms and re-checks webView. The client switches between the cover, loading
     * spinner and retry state view as loads start, fail and finish.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (webView == null) {
            KwLog.logWarn("MobileLoginDialog", "webview is null");
            return;
        }
        if (X5WebManager.INSTANCE.isX5WebView(webView)) {
            KwLog.logInfo("MobileLoginDialog", "webview is [X5WebView]");
        } else {
            KwLog.logInfo("MobileLoginDialog", "webview is [SystemWebView]");
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // The default user agent is kept and a suffix is added, so the page can tell it runs
        // inside this dialog.
        settings.setUserAgentString(settings.getUserAgentString() + "/ kuwopage");
        jsInterface = new JsInterface(webView);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        EventBus.getInstance().postDelayed(200, new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (webView != null) {
                    webView.loadUrl(createScanUrl());
                }
            }
        });
        // hasError is per load: onPageStarted clears it and the request-error callback sets it.
        // onPageFinished hides the cover only when it is still clear. A failed load leaves the
        // cover and the tappable state view in place.
        webView.setClient(new KwWebViewClient() {

            private boolean hasError;

            @Override
            public void onPageStarted(KwWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.info("MobileLoginDialog", "onPageStarted:" + url);
                hasError = false;
                webCover.setVisibility(View.VISIBLE);
                if (loadingView != null) {
                    ButtonStyler.hide(stateView);
                    ButtonStyler.show(loadingView);
                    // The spinner image's drawable is assumed to be an AnimationDrawable, and it
                    // is started only when non-null.
                    AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
                    if (animation != null) {
                        animation.start();
                    }
                }
            }

            @Override
            public void onPageFinished(KwWebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.info("MobileLoginDialog", "onPageFinished:" + url);
                ButtonStyler.hide(loadingView);
                if (!hasError) {
                    webCover.setVisibility(View.GONE);
                    ButtonStyler.hide(stateView);
                }
            }

            @Override
            public void onReceivedError(KwWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogHelper.info("MobileLoginDialog", "[onReceivedError]:" + errorCode + ", " + description + ", " + failingUrl);
            }

            @Override
            public void onReceivedError(KwWebView view, WebRequest request, WebResError error) {
                super.onReceivedError(view, request, error);
                // Below API 23, or with no error object, only the error object itself is logged,
                // not its code and description.
                if (error == null ||
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    KwLog.logDebug("MobileLoginDialog", "[onReceivedError] error:" + error);
                } else {
                    KwLog.logDebug("MobileLoginDialog", "[onReceivedError] error:" + error.getErrorCode() + ", " + error.getDescription());
                }
                // Marks this load as failed so onPageFinished keeps the cover, and swaps the
                // spinner for the retry state view.
                hasError = true;
                ButtonStyler.hide(loadingView);
                ButtonStyler.show(stateView);
            }

            @Override
            public void onReceivedHttpError(KwWebView view, WebRequest request, KwWebResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The status code and reason are logged only on API 21 and later, with a null
                // response logged as a warning. This callback does not change the cover.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    LogHelper.info("MobileLoginDialog", "onReceivedHttpError:");
                } else if (errorResponse == null) {
                    KwLog.logWarn("MobileLoginDialog", "[onReceivedHttpError] errorResponse is null");
                } else {
                    LogHelper.info("MobileLoginDialog", "onReceivedHttpError:" + errorResponse.getStatusCode() + ", " + errorResponse.getReasonPhrase());
                }
            }

            @Override
            public void onReceivedSslError(KwWebView view, SslHandler handler, SslErrorInfo error) {
                super.onReceivedSslError(view, handler, error);
                LogHelper.info("MobileLoginDialog", "onReceivedSslError:" + (error == null ? "" : error.toString()));
            }
        });
        // Both overrides only call the base behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });
        // Replays a cover requested earlier, now that the scan views exist.
        setCoverState(coverShown, coverTip);
    }

    /**
     * An empty or null description hides the text. Otherwise the text is shown and a click opens
     * the given link.
     */
    private void showBottomDesc(String desc, String link) {
        if (!TextUtils.isEmpty(desc)) {
            ViewUtils2.setVisibility(View.VISIBLE, bottomDescText);
            ViewUtils2.setText(desc, bottomDescText);
            ViewUtils2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.openWebPage(link);
                }
            }, bottomDescText);
        } else {
            ViewUtils2.setVisibility(View.GONE, bottomDescText);
        }
    }

    /**
     * Styles the backgrounds, description text and tab colours for dark or light mode. updateTab
     * then repaints the current tab with the new colours. A second block restyles the web cover,
     * inputs, clear icons, checkboxes and scan-page texts.
     */
    private void updateTheme() {
        if (SkinManager.getInstance().isDeepMode()) {
            //深色 暗色
            ViewUtils2.setBackgroundResource(R.drawable.shape_black_login_dialog_bg, bgView);
            ViewUtils2.setTextColor(context3.getResources().getColor(R.color.kw_common_cl_white_alpha_60), bottomDescText);
            ViewUtils2.setBackgroundResource(R.drawable.shape_black_login_dialog_sec_bg, secBgView);
            if (tabStrip != null) {
                tabStrip.setSelectedColor(R.color.kw_color_white);
                tabStrip.setNormalColor(R.color.deep_text_c2);
            }
        } else {//白色 亮色
            ViewUtils2.setBackgroundResource(R.drawable.shape_white_login_dialog_bg, bgView);
            ViewUtils2.setTextColor(context3.getResources().getColor(R.color.kw_common_cl_black_alpha_60), bottomDescText);
            ViewUtils2.setBackgroundResource(R.drawable.shape_white_login_dialog_sec_bg, secBgView);
            if (tabStrip != null) {
                tabStrip.setSelectedColor(R.color.kw_color_black);
                tabStrip.setNormalColor(R.color.shallow_text_c2);
            }
        }

        if (tabStrip != null && viewPager != null) {
            tabStrip.updateTab(viewPager.getCurrentItem());
        }
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setBackgroundResource(R.drawable.deep_webview_cover, webCover);
            ViewUtils2.setBackgroundResource(R.color.dialog_bg_deep, webView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), loginNameInput, loginPswInput, phoneInput, msgCodeInput);
            this.setClearIcon(R.drawable.ic_delete, loginNameInput, loginPswInput, phoneInput);
            ViewUtils2.setHintTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), loginNameInput, loginPswInput, phoneInput, msgCodeInput);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), codeButton);
            ViewUtils2.setSkinBackground(R.drawable.login_edit_text_shape, loginNameInput, loginPswInput, phoneInput, msgCodeInput, codeButton);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), loginProtocolText, rememberText,
                    forgetPswText, registProtocolText);
            ViewUtils2.setImageResource(R.drawable.select_batch_operation_deep_selector, acceptCheck, reLoginCheck, rememberCheck);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_white_alpha_60), nameText, loadingText);
        } else {
            ViewUtils2.setBackgroundResource(R.drawable.shallow_webview_cover, webCover);
            ViewUtils2.setBackgroundResource(R.color.dialog_bg_shallow, webView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), loginNameInput, loginPswInput, phoneInput, msgCodeInput);
            this.setClearIcon(R.drawable.shallow_ic_delete, loginNameInput, loginPswInput, phoneInput);
            ViewUtils2.setHintTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c3_1), loginNameInput, loginPswInput, phoneInput, msgCodeInput);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), codeButton);
            ViewUtils2.setSkinBackground(R.drawable.shallow_login_edit_text_shape, loginNameInput, loginPswInput, phoneInput, msgCodeInput, codeButton);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), loginProtocolText, rememberText,
                    forgetPswText, registProtocolText);
            ViewUtils2.setImageResource(R.drawable.select_batch_operation_selector, acceptCheck, reLoginCheck, rememberCheck);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.kw_common_cl_black_alpha_60), nameText, loadingText);
        }
    }

    /**
     * Trimmed, so spaces typed around the account name are not sent.
     */
    @Override
    public String getLoginName() {
        return loginNameInput.getText().toString().trim();
    }

    @Override
    public void showMessage(String desc) {
        ToastUtils.postToastForced(desc);
    }

    @Override
    public String getSmsCode() {
        return msgCodeInput.getText().toString().trim();
    }

    /**
     * Unlike the other getters, the password is not trimmed, so leading and trailing spaces are
     * kept.
     */
    @Override
    public String getPassword() {
        return loginPswInput.getText().toString();
    }

    @Override
    public void showPasswordResetTip() {
        DialogUtils.showAlertDialog(getContext(), "乐听提示", "请登录手机版乐听进行密码重置", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    /**
     * Created on first use and then reused, with only its message changed. Touches outside do not
     * cancel it.
     */
    @Override
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingView2(getContext());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isRememberNameChecked() {
        return rememberCheck.isSelected();
    }

    @Override
    public boolean isPhoneProtocolAccepted() {
        return acceptCheck.isSelected();
    }

    /**
     * The password page's consent comes from the re-login checkbox.
     */
    @Override
    public boolean isPasswordProtocolAccepted() {
        return reLoginCheck.isSelected();
    }

    @Override
    public boolean isReady() {
        return loginSuccess;
    }

    /**
     * Returns the live map, so entries a caller puts into it show up in every later report.
     */
    @NonNull
    @Override
    public Map<String, String> getParams() {
        return statParams;
    }

    /**
     * Null arrays and null entries are skipped. Each icon's bounds are set to a square with the
     * login_input_text dimension as its side before it is given to the field.
     */
    public void setClearIcon(int iconId, ClearEditText... editTexts) {
        if (editTexts != null) {
            for (ClearEditText editText : editTexts) {
                if (editText != null) {
                    Drawable clearIcon = SkinManager.getInstance().getSkinDrawable(iconId);
                    int size = DimensionUtils.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.login_input_text);
                    clearIcon.setBounds(0, 0, size, size);
                    editText.setClearDrawable(clearIcon);
                }
            }
        }
    }

    /**
     * Registers the three wrappers through super, because this class's setter overrides only store
     * delegates. Without it, neither the state cleanup nor the caller listeners would ever run.
     */
    private void initWindow2() {
        initDialogView();
        super.setOnCancelListener(cancelListener);
        super.setOnShowListener(showListener);
        super.setOnDismissListener(dismissListener);
        KwLog.logDebug("MobileLoginDialog", "init");
    }

    /**
     * A new tip is stored only when showing and the text is non-empty. Hiding keeps the old tip.
     * The state is recorded even when the cover views are missing, and replayed once they exist.
     * While shown, the root group is silenced, the keyboard hidden and, off the first page, the
     * tip toasted.
     */
    public void setCoverState(boolean show, String text) {
        // Returns early when the cover views already show this state, so repeating a call never
        // toasts or hides the keyboard again.
        if (coverShown == show && coverLayout != null
                && coverLayout.getVisibility() == (show ? View.VISIBLE : View.INVISIBLE)) {
            return;
        }
        if (!TextUtils.isEmpty(text) && show) {
            coverTip = text;
        }
        coverShown = show;
        if (coverLayout == null || coverTipText == null || rootGroup == null) {
            return;
        }
        rootGroup.setSilence(show);
        if (show) {
            coverLayout.setVisibility(View.VISIBLE);
            coverTipText.setText(coverTip);
            KeyBoardUtils.hideKeyboardInMain();
            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                ToastUtils.postToastForced(coverTip);
            }
        } else {
            coverLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Attach may happen without showDialog, so the observers and shown flag are set here as well.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
        isShowing = true;
    }

    /**
     * loginSuccess is cleared first, so isReady only reflects a login during this creation.
     * Observers are attached before the views are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSuccess = false;
        registerListeners();
        initWindow2();
    }

    /**
     * Stops the countdown, tears down the web view and releases the bridge. It then clears the
     * spans and observers. webView is set to null, so pending delayed loads skip, and showDialog
     * rebuilds the views on the next show.
     */
    @Override
    public void onDetachedFromWindow() {
        if (codeButton != null) {
            codeButton.stopCountDown();
        }
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable ignored) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (jsInterface != null) {
            jsInterface.Releace();
        }
        clearSpans(loginProtocolSpan);
        clearSpans(registProtocolSpan);
        isShowing = false;
        unregisterListeners();
        super.onDetachedFromWindow();
    }

    /**
     * Serves the prebuilt page views in list order. instantiateItem returns the view itself, which
     * is why isViewFromObject compares by identity.
     */
    public class LoginPagerAdapter extends PagerAdapter {

        private List<View> pages;

        public LoginPagerAdapter(List<View> views, Context context) {
            pages = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page at that position from the container. The view is kept in the list
            // and added again by instantiateItem.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }
    }
}
