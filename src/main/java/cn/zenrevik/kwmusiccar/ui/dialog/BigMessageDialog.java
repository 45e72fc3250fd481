/*
 * Shows a web page in a fixed-size dialog with a back icon, and keeps the dialog's background and
 * icon colour in step with dark mode. The constructor builds the whole view and starts loading the
 * URL at once, so loading begins before the dialog is shown. While the window is attached, a
 * dark-mode observer is registered. On each switch it recolours the views and, when a script
 * bridge exists, passes the new mode to the page. Cancelling destroys the web view and drops the
 * reference to it.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.auto.ServiceLocator;
import app.screen.WebHost;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.scanlogin.JsInterface;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.KwWebViewClient;
import com.tencent.smtt.sdk.WebSettings;

import rb.BaseWebViewClient;
import skin.SkinManager;
import event.EventBus;
import events.EventKeys;
import listener.LoginListener;

/**
 * <p>
 * 自定义Dialog
 */
public class BigMessageDialog extends BaseDialog implements WebHost {

    private String tag = "BigMessageDialog";
    private View contentView;
    private LinearLayout webContainer;

    private JsInterface jsInterface;

    private String url;

    /**
     * Guards the observer so that repeated attach or detach calls register or unregister it at
     * most once.
     */
    private boolean attached = false;

    public BigMessageDialog(@NonNull Context context, String title, String url) {
        super(context, R.style.KwDialog);
        this.url = url;
        // Runs inside the constructor, so contentView and backIcon exist before any theme update
        // and before the window can attach.
        initView();
    }

    private void registerThemeObserver() {
        if (attached) {
            return;
        }

        attached = true;

        EventBus.getInstance().register(EventKeys.DEEP_MODE_SWITCH, themeObserver);
    }

    private void unregisterThemeObserver() {
        if (!attached) {
            return;
        }

        attached = false;

        EventBus.getInstance().unregister(EventKeys.DEEP_MODE_SWITCH, themeObserver);
    }

    /**
     * Registered under the dark-mode switch key. Its boolean argument is read as the new dark-mode
     * flag, not as a login state.
     */
    private final LoginListener themeObserver = new LoginListener() {
        @Override
        public void onLoginStateChanged(boolean deepMode) {
            KwLog.logInfo(tag, "[ISkinManagerOb_SwitchDarkMode] isDeepMode: " + deepMode
                + ", qccodeJs:" + (jsInterface == null));

            updateTheme();

            // jsInterface is set only when the config holder allows a script interface, so the
            // page is notified only in that case.
            if (jsInterface != null) {
                jsInterface.notifyDeepSwitch(deepMode);
            }
        }

        @Override
        public void onLogout() {
        }
    };

    private KwWebView webView;

    private KwWebViewClient createWebViewClient(KwWebView webView) {
        // A bridge from the config holder is preferred. On null, a fallback client loads every
        // requested URL in this same view and reports it as not overridden.
        KwWebViewClient client = ServiceLocator.configHolder.createWebBridge(this, webView);

        if (client == null) {
            client = new BaseWebViewClient(webView) {
                @Override
                public boolean shouldOverrideUrl(KwWebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            };
        }
        return client;
    }

    private IconFontTextView backIcon;

    private void onBackClick(View view) {
        cancel();
    }

    private void initView() {
        Context context = getContext();
        contentView = View.inflate(context, R.layout.dialog_big_message, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width;
        int height;

        // Portrait and landscape use different dimension pairs, and the chosen pair becomes the
        // fixed content size passed to setContentView.
        if (ScreenUtils.resolvePortrait(true, KwApp.getInstance())) {
            width = context.getResources().getDimensionPixelSize(R.dimen.x700);
            height = context.getResources().getDimensionPixelSize(R.dimen.y720);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.big_message_dialog_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.big_message_dialog_height);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        setContentView(contentView, params);

        backIcon = contentView.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(v->this.onBackClick(v));

        contentView.findViewById(R.id.cover_restriction);

        webContainer = contentView.findViewById(R.id.webview);
        webView = new KwWebView(App.getInstance());
        WebSettings webSettings = webView.getSettings();

        boolean isSupportJavascriptInterface = ServiceLocator.configHolder.supportJsInterface();

        KwLog.logInfo(tag, "[setView] supportJavascriptInterface: " + isSupportJavascriptInterface);

        //设置websettings
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        webView.setClient(createWebViewClient(webView));

        // When allowed, the bridge is exposed to page scripts under the fixed name on the next
        // line. Otherwise jsInterface stays null, and both the observer and its log treat it as
        // absent.
        if (isSupportJavascriptInterface) {
            jsInterface = new JsInterface(webView);
            webView.addJavascriptInterface(jsInterface,"KuwoInterface");
        }

        webContainer.addView(webView);

        KwLog.logInfo(tag, "BigMessageDialog url:" + url);

        // Applied once before loading so the first frame matches the current mode. Later switches
        // arrive through themeObserver.
        updateTheme();

        webView.loadUrl(url);
    }

    private void updateTheme() {
        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground((SkinManager.getInstance().getSkinDrawable(R.drawable.shap_black_dialog)));
            backIcon.setTextColor(SkinManager.getInstance().getSkinColor(R.color.white));
        } else {
            contentView.setBackground((SkinManager.getInstance().getSkinDrawable(R.drawable.shap_white_dialog)));
            backIcon.setTextColor(SkinManager.getInstance().getSkinColor(R.color.black));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // The null check and the reset let a second cancel skip destroying a view that was already
        // destroyed.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration follows the window lifetime and is paired with the unregister in
        // onDetachedFromWindow.
        registerThemeObserver();

        KwLog.logInfo(tag, "BigMessageDialog onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterThemeObserver();

        KwLog.logInfo(tag, "BigMessageDialog detachObsIfNeeded");
    }
}
