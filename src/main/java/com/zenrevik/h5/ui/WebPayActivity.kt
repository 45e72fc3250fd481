/*
 * Hosts a payment web page in an in-app web view and connects it to native login, VIP, payment and
 * display-mode events. onCreate reads the launch intent, builds the starting URL by adding query
 * parameters and passing it through PrivacyUrlBuilder, registers five EventBus observers, then
 * initView builds the web view and H5JsBridge and starts the first load. The observers push native
 * changes to the page through payBridge, while the page calls back through the JsResultListener
 * and LoadingObserver methods, which drive navigation and the loading overlay. PayWebViewClient
 * stamps the timing fields that logH5Start reports, and logWebEvent sends lifecycle events tagged
 * with IDs parsed from the URL. onDestroy detaches the observers, tears down the bridge and web
 * view, and clears the static reference set by attach.
 */
package com.zenrevik.h5.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipBindInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.log.LogSender
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.AppUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.UrlManagerUtils
import cn.zenrevik.base.utils.X5WebManager
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.kwmusixxxxx.R
import com.zenrevik.h5.BaseWebActivity
import com.zenrevik.h5.H5JsBridge
import com.zenrevik.h5.JsCallback
import com.zenrevik.h5.KwJsInterface
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.LoadingObserver
import com.zenrevik.h5.JsResultListener
import com.zenrevik.h5.SslErrorInfo
import com.zenrevik.h5.SslHandler
import com.zenrevik.h5.WebRequest
import com.zenrevik.h5.KwWebResponse
import com.zenrevik.h5.WebWindow
import java.lang.ref.SoftReference
import java.net.URI
import java.net.URISyntaxException
import java.util.regex.Pattern
import org.apache.http.client.utils.URLEncodedUtils
import org.json.JSONObject
import app.manager.ServiceHub
import app.webview.WebViewChecker
import l9.PageConfigManager
import app.callback4.PayObserver
import app.callback4.SimplePayObserver
import rb.BaseWebViewClient
import privacy.PrivacyUrlBuilder
import app.log.LogReporter
import event.EventBus
import event.EventType
import listener.SongListListener
import listener.VipListener
import listener.BoolListener
import player.listener.IUserInfoMgrObserver

/**
 * Open for subclasses, but onCreate is final, so they extend creation only through onPreCreate,
 * onPostSuperCreate, onInitViews and onCreateComplete, and change layout, layout metrics and
 * overlay behaviour through the open methods.
 */
open class WebPayActivity : BaseWebActivity(), WebWindow, LoadingObserver, JsResultListener {
    /**
     * URL that loadCurrentUrl falls back to while the web view has no URL yet; set from the intent
     * in onCreate and replaced by loadPageUrl through setCurrentUrl.
     */
    private var currentUrl: String? = ""

    /**
     * Default title only; onCreate overwrites it with the key_title extra, which is null when that
     * extra is absent.
     */
    @JvmField
    var title: String? = "车载VIP"
    /**
     * Handed to the bridge as psrc and attached to payment-success logs; comes from key_page_path,
     * or from PageConfigManager when that is empty.
     */
    var pagePath: String? = null
        private set

    /**
     * When true, initView shows both common-question controls and wires them to
     * openCommonQuestion.
     */
    private var showQuestion = false

    var webView: KwWebView? = null
    private var titleView: TextView? = null
    private var loadingView: View? = null
    private var backView: View? = null
    var payBridge: H5JsBridge? = null

    /**
     * Set on each loadCurrentUrl call; onPageStarted computes initTime only while this is
     * positive, so loads started through loadPageUrl are measured from the last loadCurrentUrl
     * call.
     */
    var loadStartTime: Long = 0
        private set

    /** 页面开始时间 */
    var pageStartTime: Long = 0

    /** 页面初始化时间 */
    var initTime: Long = 0

    /** 页面加载耗时 */
    var fmpTime: Long = 0
    /**
     * Set in onPageFinished; fmpTime is this minus pageStartTime, e.g. a start at 1000 ms and a
     * finish at 1800 ms give 800.
     */
    var pageFinishTime: Long = 0
    /**
     * A non-zero value from the type extra makes initView hide the back view.
     */
    private var pageType = 0
    /**
     * traceId, pageId and fromSrc are filled by parseUrl from originalUrl, stay null if that
     * fails, and are written into every logWebEvent record.
     */
    private var traceId: String? = null
    private var pageId: String? = null
    private var fromSrc: String? = null
    /**
     * URL after night parameters and PrivacyUrlBuilder but before layout parameters; logged
     * URL-encoded as the location.
     */
    private var originalUrl: String? = null

    /**
     * Read from key_show_h5_back with default true and passed to the bridge in initView.
     */
    var useH5Back = true
        private set

    /**
     * Asks the page to refresh VIP state with code 1 when the VIP list loads and code 2 on a VIP
     * error; the other callbacks do nothing, and all are dropped while payBridge is null.
     */
    private val vipUpdateObserver: VipListener = object : VipListener {
        override fun onVipLoaded() {

        }

        override fun onVipListLoaded(vipUserInfos: List<VipUserInfo>) {
            payBridge?.run {
                refreshVipInfo("1")
            }
        }

        override fun onVipExpired() {

        }

        override fun onVipError(code: Int, msg: String) {
            payBridge?.run {
                refreshVipInfo("2")
            }
        }

    }

    /**
     * Remembers the last session id seen so that relogin callbacks notify the page only when the
     * sid really changed.
     */
    private val userInfoObserver: IUserInfoMgrObserver = object : IUserInfoMgrObserver {
        // Evaluated when the activity object is constructed, so it starts from the session at that
        // time, or an empty string when there is no user info.
        private var lastSid: String? = sid()

        // Returns the login status from the user info, or UserInfo.LOGIN_NP when none exists.
        private fun userId(): Int {
            val userInfo = UserInfoHelper.getUserInfo()
            return userInfo?.getLoginStatus() ?: UserInfo.LOGIN_NP
        }

        private fun sid(): String {
            val userInfo = UserInfoHelper.getUserInfo()
            return userInfo?.getSessionId() ?: ""
        }

        override fun onResult(
            isSuccess: Boolean,
            msg: String,
            errCode: Int
        ) {
            KwLog.logDebug(
                TAG,
                "IUserInfoMgrObserver_OnLogout-jsInterface:" + payBridge + " suc:" + isSuccess + " msg:" + msg + " logoutType:" + errCode
            )
            // Clearing lastSid makes the next relogin in onFailure with any non-empty sid count as
            // a change and trigger notifySidUpdate.
            lastSid = ""
            if (isSuccess) {
                payBridge?.notifyH5Logout()
            }
        }

        override fun onFailure(isReLogin: Boolean, msg: String) {
            KwLog.logDebug(
                TAG,
                "IUserInfoMgrObserver_OnUserStatusChange-jsInterface:$payBridge suc:$isReLogin msg:$msg"
            )
            val bridge = payBridge
            // With no bridge or no relogin, lastSid is left as it was.
            if (bridge == null || !isReLogin) return
            val sid = sid()
            KwLog.logDebug(
                TAG,
                "IUserInfoMgrObserver_OnUserStatusChange-sid:$sid lastSid:$lastSid"
            )
            // Example: lastSid "a" and current sid "b" notify once and store "b"; a repeat
            // callback with "b" then stays silent.
            if (sid != lastSid) {
                KwLog.logDebug(TAG, "IUserInfoMgrObserver_OnUserStatusChange-notifySidUpdate")
                lastSid = sid
                bridge.notifySidUpdate()
            }

        }

        override fun onDetailedResult(
            result: Boolean,
            msg: String?,
            errorType: String?
        ) {
            KwLog.logDebug(
                TAG,
                "IUserInfoMgrObserver_OnLogin-jsInterface:" + payBridge + " suc:" + result + " msg:" + msg + " errType:" +errorType
                )
            // lastSid is refreshed on every result while the bridge exists, failures included, so
            // a later onFailure compares against this session.
            payBridge?.let {
                lastSid = sid()
                KwLog.logDebug(TAG, "IUserInfoMgrObserver_OnLogin success: $result")
                if (result) {
                    val uid = userId()
                    // Session-only login states get a sid update plus a login refresh whose first
                    // argument is false; any other successful status gets the single-argument
                    // refresh.
                    if (uid == UserInfo.LOGIN_SID_ONLY || uid == UserInfo.LOGIN_SID_REFRESH) {
                        KwLog.logDebug(
                            TAG,
                            "IUserInfoMgrObserver_OnLogin-jsInterface-[sid]-update"
                        )
                        it.notifySidUpdate()
                        it.refreshWebLoginMsg(false, "1")
                    } else {
                        KwLog.logDebug(
                            TAG,
                            "IUserInfoMgrObserver_OnLogin-jsInterface-[uid]-update"
                        )
                        it.refreshWebLoginMsg("1")
                    }
                } else {
                    // After a failed login the page is told 0 only if nobody is logged in, so a
                    // failure while still logged in leaves the page as it is.
                    if (!UserInfoHelper.isLoggedIn()) { //非登录状态
                        it.refreshWebLoginMsg("0")
                    }
                }
            }
        }
    }

    /**
     * A finished VIP binding refreshes the page's login info with code 1; list refreshes are
     * ignored.
     */
    private val vipBindObserver: SongListListener = object : SongListListener {
        override fun onListLoaded(vipbindInfo: VipBindInfo) {
            payBridge?.run {
                KwLog.logDebug(TAG, "onBindSucc")
                refreshWebLoginMsg("1")
            }
        }

        override fun onListRefresh() {
        }

    }

    /**
     * Passes the deep-mode switch to the page as 1 for open and 0 for closed.
     */
    private val deepModeObserver: BoolListener = BoolListener { isOpen ->
        payBridge?.refreshWebDeepMode(if (isOpen) 1 else 0)
    }

    /**
     * Shared by the back view and both common-question controls; any other view id does nothing.
     */
    val clickListener: View.OnClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.iv_back -> goBack()

            R.id.btn_common_question, R.id.iv_common_questions -> openCommonQuestion()
            else -> {
            }
        }
    }

    /**
     * A subclass layout must still contain every id initView looks up, and R.id.webView must be a
     * KwWebView because initView casts it with as, which throws on any other type.
     */
    open fun getLayoutId(): Int = R.layout.`activity_web_pay`

    final override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before the base onCreate, while no content view exists.
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        onPostSuperCreate(savedInstanceState)
        //判断WebView是否可以正常使用，不能使用则关闭页面
        if (!WebViewChecker.isSupportWebView()) {
            // Returning here skips attach, observer registration and initView, so webView and
            // payBridge stay null.
            finish()
            return
        }
        setContentView(getLayoutId())
        // Makes this instance reachable through the companion getInstance until onDestroy clears
        // it; a newer instance replaces the reference.
        attach(this)
        val intent = getIntent()
        if (intent != null) {
            // Night parameters are added first, then PrivacyUrlBuilder rewrites the result;
            // currentUrl and originalUrl both end up holding the rewritten URL.
            currentUrl = appendNightParams(intent.getStringExtra("key_url"))
            originalUrl = PrivacyUrlBuilder.buildUrl(currentUrl)
            currentUrl = originalUrl
            pageType = intent.getIntExtra("type", 0)
            intent.getIntExtra("useH5CancelLoading", 0)
            title = intent.getStringExtra("key_title")
            useH5Back = intent.getBooleanExtra("key_show_h5_back", true)
            // openCommonQuestion writes this same key, so both spellings must stay alike.
            showQuestion = intent.getBooleanExtra("key_show_quesytion", false)
            pagePath = intent.getStringExtra("key_page_path")
        }

        originalUrl?.let {
            KwLog.logError(TAG, "parseUrl it:$it")
            parseUrl(it)
        }

        // Sent before the pagePath fallback and initView, with traceId and pageId already parsed.
        logWebEvent("webview_init", 0, null)

        if (TextUtils.isEmpty(pagePath)) {
            pagePath = PageConfigManager.getInstance().getPagePath()
        }

        // Observers attach before initView creates payBridge, so events delivered in between find
        // it null and are dropped by the null checks.
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver)
        EventBus.getInstance().attach(EventType.VIP_BIND, vipBindObserver)
        EventBus.getInstance().attach(EventType.PAY, payObserver)
        EventBus.getInstance().attach(EventType.DEEP_MODE, deepModeObserver)
        EventBus.getInstance().attach(EventType.VIP_UPDATE, vipUpdateObserver)

        initView()

        // Must follow initView, since setJsCallback does nothing while payBridge is null.
        setJsCallback(this)

        onCreateComplete(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each observer is detached from the same event type it was attached to in onCreate.
        EventBus.getInstance().detach(EventType.VIP_UPDATE, vipUpdateObserver)
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver)
        EventBus.getInstance().detach(EventType.VIP_BIND, vipBindObserver)
        EventBus.getInstance().detach(EventType.PAY, payObserver)
        EventBus.getInstance().detach(EventType.DEEP_MODE, deepModeObserver)
        loadingView = null
        // Clears the companion reference unconditionally, even if a newer instance has attached
        // since.
        attach(null)
        logWebEvent(
            "webview_exit",
            0,
            null
        )

        // Bridge hooks are cleared before the reference is dropped, so the bridge keeps no
        // callbacks into this activity.
        payBridge?.run {
            setOnJsCallback(null)
            Releace()
            setLoadObserver(null)
            setWebWindow(null)
        }
        payBridge = null

        webView?.run {
            // A failing layer reset is swallowed so the view is still emptied and destroyed.
            try {
                setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (ignore: Throwable) {
                // ignore
            }
            removeAllViews()
            destroy()
        }
        webView = null
    }

    override fun onPause() {
        super.onPause()
        // The page is told it is pausing before the web view itself pauses.
        payBridge?.nativeCallJavascript("webPause", "")
        try {
            webView?.run {
                // onPause is looked up by reflection on the view's runtime class; a missing method
                // or a failing call is only logged.
                javaClass.getMethod("onPause").invoke(this)
            }
        } catch (e: Exception) {
            KwLog.logError(TAG, " m:onPause " + e.message)
        }
    }

    override fun onResume() {
        super.onResume()
        payBridge?.nativeCallJavascript("webResume", "")
        try {
            webView?.run {
                // Same reflective call as in onPause, made after the page receives webResume.
                javaClass.getMethod("onResume").invoke(this)
            }
        } catch (e: Exception) {
            KwLog.logError(TAG, " m:onResume " + e.message)
        }
    }

    private fun initView() {
        // Destroys any web view already held before the layout's view is looked up.
        webView?.run {
            try {
                setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (e: Throwable) {
                KwLog.logError(TAG, " m:initView " + e.message)
            }
            removeAllViews()
            destroy()
        }
        webView = null

        backView = findViewById(R.id.iv_back)
        if (pageType != 0) {
            backView?.run {
                visibility = View.GONE
                setOnClickListener(clickListener)
            }
        }

        titleView = findViewById<View>(R.id.tv_title_name) as? TextView
        titleView?.run { text = title }

        if (showQuestion) {
            val tvQuestion = findViewById<View>(R.id.btn_common_question) as? TextView
            val ivQuestion = findViewById<View>(R.id.iv_common_questions) as? ImageView
            tvQuestion?.run {
                visibility = View.VISIBLE
                setOnClickListener(clickListener)
            }
            ivQuestion?.run {
                visibility = View.VISIBLE
                setOnClickListener(clickListener)
            }
        }
        if (AppUtils.isHideTopBar()) {
            findViewById<View>(R.id.rl_top_bar)?.run {
                visibility = View.GONE
            }
        }
        val webView2 = findViewById<View>(R.id.webView) as KwWebView
        webView = webView2
        webView2.setOnDragListener(null)
        KwLog.logInfo(TAG, "setOnDragListener 禁用网页拖拽")
        // Color 0 is fully transparent, so the activity background shows until the page draws.
        webView2.setBackgroundColor(0)
        // The inner PayWebViewClient feeds timing and loading state back into this activity.
        webView2.setClient(PayWebViewClient(webView2))
        // userAgent
        val ua = webView2.getSettingsWrapper().getUserAgent()
        // Adds a suffix to the existing user agent instead of replacing it.
        webView2.getSettingsWrapper().setUserAgent(ua + "/ kuwopage")
        // JavaScript must stay on for the bridge registered below and for evaluateJs in
        // onPageFinished.
        webView2.getSettingsWrapper().setJavaScriptEnabled(true)
        webView2.getSettingsWrapper().setAllowFileAccess(false)
        webView2.getSettingsWrapper().setSupportZoom(false)
        webView2.getSettingsWrapper().setBuiltInZoomControls(false)
        // Text zoom is fixed at 100 percent, so the system font scale does not resize the page.
        webView2.getSettingsWrapper().setTextZoom(100)
        webView2.getSettingsWrapper().setAppCacheEnabled(false)
        webView2.getSettingsWrapper().setDomStorageEnabled(true)
        KwLog.logDebug(TAG, "webView.getX5WebViewExtension():" + webView2.getX5WebViewExtension())
        // Downloads are not handled in-app: the URL goes to any activity that can view it, and any
        // failure, including having no handler, is only logged.
        webView2.setDownloadListener { url: String?, _: String?, _: String?, _: String?, _: Long ->
            KwLog.logDebug(TAG, "onDownloadStart:$url")
            try {
                val uri = Uri.parse(url)
                val it = Intent(Intent.ACTION_VIEW, uri)
                startActivity(it)
            } catch (e2: Throwable) {
                KwLog.logError(TAG, " m:onDownloadStart " + e2.message)
            }
        }
        // The bridge is created after the settings are applied and is then exposed to page scripts
        // under the interface name given below.
        payBridge = H5JsBridge(this@WebPayActivity)
        payBridge?.let {
            it.setPsrc(pagePath)
            it.setLoadObserver(this@WebPayActivity)
            it.setUseH5Back(useH5Back)
        }
        if (AppUtils.isKuwoApp() && !useH5Back) {
            KwLog.logWarn(
                TAG,
                "酷我APP版本应该使用H5的返回按钮，请再次确认mUseH5Back是否传的正确！！！"
            )
        }
        webView2.addJavascriptInterface(payBridge, "KuwoInterface")
        loadingView = findViewById(R.id.web_loading)
        onInitViews()
        // With no network nothing is loaded and the error state hides the web view; refreshPage
        // can try again later.
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoadError()
        } else {
            // 加载H5地址
            PrivacyUrlBuilder.setupWebView(this.webView, currentUrl)
            // The web view has no URL yet, so this loads currentUrl, appends layout parameters and
            // starts the load timer.
            loadCurrentUrl()
        }
        KwLog.logWarn(
            TAG,
            "是否是X5内核 ：" + X5WebManager.isX5Core(this.webView)
        )
    }


    /**
     * Takes trace and source IDs from query parameters and the page id from the path; an empty URL
     * leaves all three null, and a parse failure is only logged, possibly after some were already
     * set.
     */
    private fun parseUrl(url: String) {
        if (url.isNotEmpty()) {
            try {
                val uri = Uri.parse(url)
                traceId = uri.getQueryParameter("kwflag")
                fromSrc = uri.getQueryParameter("fromsrc")
                pageId = parsePageId(url)
                KwLog.logDebug(TAG, "parseUrl.kwflag:$traceId, fromsrc:$fromSrc, pageid:$pageId")
            } catch (e: Exception) {
                KwLog.logDebug(TAG, "parseUrl error:" + e.message)
            }
        }
    }

    /**
     * Hook run after the web view, bridge and loading view exist but before the first load starts.
     */
    open fun onInitViews() {

    }

    /**
     * A cancelled payment navigates back like the back button. Any status report then either asks
     * a logged-out page to refresh VIP with 0 or clears the cached user info.
     */
    private val payObserver: PayObserver = object : SimplePayObserver() {
        override fun onCancel() {
            goBack()
        }

        override fun onStatus(type: String?) {
            if ("pay" == type) { //支付成功，上报日志
                val playCurrentMusic = ServiceHub.getPlayerEvents().currentMusic
                LogReporter.reportMusicBag(
                    MusicBagLog.LogType.PagePaySuccess,
                    pagePath,
                    playCurrentMusic
                )
            }
            if (!UserInfoHelper.isLoggedIn()) { //非登录状态，通知js刷新状态
                payBridge?.refreshVipInfo("0")
            } else {
                UserInfoHelper.clearCache()
            }
        }
    }

    /**
     * Loads URLs opened from the page; unlike loadCurrentUrl it records the URL as currentUrl and
     * leaves loadStartTime alone.
     */
    private fun loadPageUrl(url: String?) {
        webView?.run {
            var argUrl = url
            // A blank URL becomes null here, and then nothing is loaded or recorded.
            argUrl = appendLayoutParams(argUrl)
            argUrl?.let {
                visibility = View.VISIBLE
                setCurrentUrl(it)
                showLoad("load url refresh")
                loadUrl(it)
                requestFocus()
            }
        }
    }

    /**
     * Runs right after the base onCreate and before the WebView support check, so it runs even
     * when the page then closes.
     */
    protected open fun onPostSuperCreate(savedInstanceState: Bundle?) {

    }

    protected open fun onPreCreate(savedInstanceState: Bundle?) {

    }

    /**
     * Runs last in onCreate, after the first load has started or the error state is shown; skipped
     * when WebView is unsupported.
     */
    protected open fun onCreateComplete(savedInstanceState: Bundle?) {

    }

    /**
     * Inner class so it can write the activity's timing fields and loading state directly.
     */
    inner class PayWebViewClient(kwWebView: KwWebView) : BaseWebViewClient(
        kwWebView
    ) {
        override fun onPageFinished(view: KwWebView?, url: String?) {
            KwLog.logDebug(TAG, "onPageFinished:$url")

            pageFinishTime = System.currentTimeMillis()
            fmpTime = pageFinishTime - pageStartTime
            // Copied so the asynchronous script callback logs this load's value even if a later
            // load changes fmpTime.
            val fmpTimeL = fmpTime
            this@WebPayActivity.webView?.run {
                // Asks the page for window.NOTIFY_PAGE_FINISHED; unless the result is the string
                // true, the start log is sent from here with source local, and a null result sends
                // nothing.
                evaluateJs("window.NOTIFY_PAGE_FINISHED", object : JsCallback {
                    override fun onReceiveValue(retVal: String?) {
                        if (retVal != null) {
                            KwLog.logError(
                                TAG,
                                "onReceiveValue:$retVal"
                            )
                            if ("true" != retVal) {
                                logH5Start(url, fmpTimeL, "local")
                            }
                        }
                    }
                })
            }

            this@WebPayActivity.cancelLoad("onPageFinished")
            var isURL = false
            // Only on API 16 is the URL test-parsed: an IllegalArgumentException there skips the
            // base onPageFinished, while a URISyntaxException is printed and the base call still
            // runs.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    URLEncodedUtils.parse(URI(url), null as String?)
                } catch (ue: URISyntaxException) {
                    ue.printStackTrace()
                } catch (iae: IllegalArgumentException) {
                    isURL = true
                }
            }
            if (!isURL) {
                super.onPageFinished(view, url)
            }

            view?.loadUrl(KwJsInterface.getHttpStatusCodeJs())

            this@WebPayActivity.logWebEvent("webview_load_finish", 0, null)
        }

        override fun onPageStarted(view: KwWebView?, url: String?, t: Bitmap?) {
            KwLog.logDebug(TAG, "onPageStarted:$url")
            // Example: loadCurrentUrl at 1000 ms and a page start at 1250 ms give initTime 250;
            // with loadStartTime 0, initTime keeps its earlier value.
            pageStartTime = System.currentTimeMillis()
            if (loadStartTime > 0) {
                initTime = pageStartTime - loadStartTime
            }
            this@WebPayActivity.logWebEvent("webview_load", 0, null)
            this@WebPayActivity.showLoad("onPageStarted")
            super.onPageStarted(view, url, t)
        }

        override fun onReceivedError(
            view: KwWebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            this@WebPayActivity.cancelLoad("onReceivedError")
            // Error code -10 hands the failing URL to an external viewer and returns without
            // logging; if that throws, control falls through to the logging below without showing
            // the error view.
            if (errorCode == -10) {
                try {
                    val intent2 =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(failingUrl)
                        )
                    this@WebPayActivity.startActivity(intent2)
                    return
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                this@WebPayActivity.showLoadError()
            }
            this@WebPayActivity.logWebEvent("webview_err", errorCode, description)
            KwLog.logDebug(
                TAG,
                "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl
            )
        }

        override fun onReceivedHttpError(
            view: KwWebView?,
            request: WebRequest?,
            errorResponse: KwWebResponse?
        ) {
            // Passes the activity's webView to the base handler instead of the view argument.
            super.onReceivedHttpError(this@WebPayActivity.webView, request, errorResponse)
            this@WebPayActivity.logWebEvent("webview_err", -2, "onBaseReceivedHttpError")
        }

        override fun onReceivedSslError(
            view: KwWebView?,
            handler: SslHandler?,
            error: SslErrorInfo?
        ) {
            // Handling of the SslHandler is left to the base class; this only adds a log event
            // with code -1.
            super.onReceivedSslError(view, handler, error)
            this@WebPayActivity.logWebEvent("webview_err", -1, "SSLError")
        }
    }

    /**
     * Sends at most once per page start: clearing pageStartTime turns later calls into no-ops
     * until onPageStarted sets it again. App.firstShowH5 is cleared after the first report, so
     * FIRST_SHOW reads true only once.
     */
    fun logH5Start(url: String?, loadT: Long, sendFrom: String) {
        if (pageStartTime > 0) {
            pageStartTime = 0
            val element = StringBuilder()
            element.append("TAG:").append("WebActivity")
            element.append("|INIT_TIME:").append(initTime)
            element.append("|FMP_TIME:").append(loadT)
            element.append("|USE_H5_FMP_TIME:").append("1")
            element.append("|FIRST_SHOW:").append(App.firstShowH5)
            element.append("|SEND_FROM:").append(sendFrom)
            element.append("|ORIGINAL_URL:").append(originalUrl)
            element.append("|URL:").append(url)
            webView?.run {
                if (settings != null) {
                    element.append("|UA:").append(this@WebPayActivity.webView!!.settings.userAgentString)
                }
            }
            element.append("|1:1")
            LogSender.send(LogDef.LogType.H5_START.name, element.toString(), 0)
            if (App.firstShowH5) App.firstShowH5 = false
        }
    }

    /**
     * Builds a pipe-separated record in which WEBPAGE_ID and PAGE_NAME both carry pageId and null
     * fields print as the text null. CONTENT with a JSON error object is added only for non-zero
     * codes, so errCode 0 marks a normal event.
     */
    fun logWebEvent(eventName: String, errCode: Int, msg: String?) {
        val element = StringBuilder()
        element.append("TRACEID:").append(traceId)
        element.append("|WEBPAGE_ID:").append(pageId)
        element.append("|PAGE_NAME:").append(pageId)
        element.append("|EVENT_TYPE:").append("webview")
        element.append("|EVENT_NAME:").append(eventName)
        element.append("|FROMSRC:").append(fromSrc)
        element.append("|LOACTION:").append(StringUtils.encode(originalUrl, "UTF-8"))
        if (errCode != 0) {
            val ctRes = JSONObject()
            try {
                ctRes.put("errorCode", errCode)
                ctRes.put("errorMsg", msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            element.append("|CONTENT:").append(ctRes)
        }
        LogSender.send(LogDef.LogType.KWH5_LOG.name, element.toString(), 0)
    }

    /**
     * Does not reload; it only shows the error state, through a task posted to EventBus.
     */
    override fun onRetry() {
        EventBus.getInstance().post(object : EventBus.TaskCallback() {
            override fun call() {
                this@WebPayActivity.showLoadError()
            }
        })
    }

    /**
     * cancelLoad and showLoad both go through setLoadingVisible, so a subclass override changes
     * every overlay toggle.
     */
    override fun cancelLoad(src: String) {
        KwLog.logInfo(TAG, "cancelLoad src:$src")
        setLoadingVisible(false, src)
    }

    override fun showLoad(src: String) {
        KwLog.logInfo(TAG, "showLoad src:$src")
        setLoadingVisible(true, src)
    }

    /**
     * control_back behaves like the native back button and getFullScreenInfo sends layout metrics
     * to the page; a missing action reads as an empty string from optString and, like any other
     * value, is ignored.
     */
    override fun callback(json: JSONObject?) {
        KwLog.logInfo(TAG, "callback json:$json")
        if (json != null) {
            val value = json.optString("action")
            if ("control_back" == value) {
                this@WebPayActivity.goBack()
            } else if ("getFullScreenInfo" == value) {
                this@WebPayActivity.notifyViewChange()
            }
        }
    }

    /**
     * Only the exact type hideloading hides the overlay, through a task posted to EventBus.
     */
    override fun onHideLoading(type: String?) {
        if (type.isNullOrEmpty()) {
            return
        }
        if ("hideloading" == type) {
            EventBus.getInstance().post(object : EventBus.TaskCallback() {
                override fun call() {
                    this@WebPayActivity.cancelLoad("hideloading")
                }
            })
        }
    }

    override fun onFullScreen(fullscreen: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Reads the array as top, bottom, dpr, status; the default four -1.0 values are still sent,
     * and only arrays of another size are rejected.
     */
    fun notifyViewChange() {
        val p = getLayoutParams()
        if (p.size == 4) {
            val jsonObj = JSONObject()
            val top = p[0]
            val bottom = p[1]
            val dpr = p[2]
            val status = p[3]
            jsonObj.put("status", status)
            jsonObj.put("statusBarHeight", top)
            jsonObj.put("dockHeight", bottom)
            jsonObj.put("dpr", dpr)
            payBridge?.nativeCallJavascript("toggleFullScreen", jsonObj.toString())
        } else {
            KwLog.logError(TAG, "notifyViewChange error")
        }
    }

    /**
     * Subclasses return status bar height, dock height, dpr and full-screen status in that order;
     * appendLayoutParams adds them to every loaded URL.
     */
    open fun getLayoutParams(): DoubleArray {
        return doubleArrayOf(-1.0, -1.0, -1.0, -1.0)
    }

    /**
     * Null callbacks are ignored, so this cannot clear the bridge's callback; onDestroy clears it
     * on the bridge directly.
     */
    fun setJsCallback(callback: JsResultListener?) {
        if (payBridge == null || callback == null) return
        payBridge!!.setOnJsCallback(callback)
    }

    override fun currentWebView(): KwWebView? {
        return webView
    }

    fun setCurrentUrl(value: String?) {
        currentUrl = value
    }

    /**
     * Loads the URL in this same web view when the network is available.
     */
    override fun onOpenUrl(url: String?, title: String?, flag: Boolean) {
        loadUrlIfNetworkOk(url)
    }

    /**
     * src exists for overrides; the default just toggles the overlay, which does nothing once
     * onDestroy has nulled loadingView.
     */
    open fun setLoadingVisible(
        show: Boolean,
        src: String
    ) {
        loadingView?.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    private fun appendLayoutParams(url: String?): String? {
        // Returning null makes both load paths skip loading.
        if (url.isNullOrBlank()) {
            return null
        }
        // An array shorter than four leaves the URL unchanged.
        val params = getLayoutParams().takeIf { it.size >= 4 }
            ?: return url
        val top = params[0]
        val bottom = params[1]
        val dpr = params[2]
        val status = params[3]
        KwLog.logDebug(
            TAG,
            "appendLayoutParams: top=$top, bottom=$bottom, dpr=$dpr, fs=$status"
        )
        val sep = if (url.contains('?')) "&" else "?"
        val builder = StringBuilder(url)
            .append(sep)
            .append("fs=").append(status)
            .append("&sbh=").append(top)
            .append("&dh=").append(bottom)
            .append("&dpr=").append(dpr)
        return builder.toString()
    }

    /**
     * Adds each parameter only when the URL lacks it, so values already in the URL win; autiolite
     * is added only in audio-lite mode, and any parse failure returns the URL untouched.
     */
    private fun appendNightParams(url: String?): String? {
        if (url == null) return null
        return try {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()
            // 带上夜间模式参数
            if (uri.getQueryParameter("nightMode") == null) {
                builder.appendQueryParameter(
                    "nightMode",
                    DeviceUtils.unsetFlag.toString()
                )
            }
            if (uri.getQueryParameter("autiolite") == null) {
                if (AppUtils.isAudioLite()) {
                    builder.appendQueryParameter("autiolite", "1")
                }
            }
            builder.toString()
        } catch (t: Throwable) {
            KwLog.logError(TAG, "appendParams error $t")
            url
        }
    }

    fun parsePageId(url: String): String {
        val pattern = Pattern.compile("(?:\\/|^)([\\w-]+)\\/(?:([\\w-]+)(?:\\.[\\w-]+)?)(?=\\?|$)")
        val matcher = pattern.matcher(url)
        if (matcher.find()) {
            val pageId1 = matcher.group(1)
            val pageId2 = matcher.group(2)
            val pageId = pageId1 + (if (TextUtils.isEmpty(pageId2)) "" else "_$pageId2")
            KwLog.logDebug(TAG, "parsePageId:$pageId")
            return pageId
        }
        KwLog.logDebug(TAG, "parsePageId:local_page")
        return "local_page"
    }

    /**
     * Either loads the question URL in this web view or starts a new instance of the same runtime
     * class with the question flag off, so that page shows no question controls.
     */
    fun openCommonQuestion() {
        if (UserInfoHelper.canOpenInPlace()) {
            onOpenUrl(UrlManagerUtils.getCommonQuestionUrl(), "常见问题", false)
        } else {
            val it = Intent(this, javaClass)
            it.putExtra("key_url", UrlManagerUtils.getCommonQuestionUrl())
            it.putExtra("key_title", "常见问题")
            it.putExtra("key_show_quesytion", false)
            startActivity(it)
        }
    }

    /**
     * Steps back through web history only while payment is unfinished and history exists; once the
     * bridge reports payment finished, or with no bridge, the activity closes.
     */
    open fun goBack() {
        val bridge = payBridge
        if (bridge != null && !bridge.isVipPayFinished()) {
            webView?.run {
                if (canGoBack()) {
                    goBack()
                    return
                }
            }
        }
        finish()
    }

    /**
     * Prefers the web view's current URL over currentUrl, so a refresh reloads where the user has
     * navigated, and restarts the timer behind initTime.
     */
    fun loadCurrentUrl() {
        loadStartTime = System.currentTimeMillis()
        val targetUrl: String? = if (webView?.url.isNullOrEmpty()) currentUrl
        else webView?.url
        var argUrl = targetUrl
        webView?.run {
            argUrl = appendLayoutParams(argUrl)
            argUrl?.run {
                KwLog.logDebug(TAG, "loadurl url:$this")
                showLoad("load url")
                setVisibility(View.VISIBLE)
                loadUrl(this)
                requestFocus()
            }
        }
    }

    fun refreshPage() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadCurrentUrl()
        } else {
            showLoadError()
        }
    }

    /**
     * Offline shows the error state whatever the URL; online, a null URL does nothing.
     */
    fun loadUrlIfNetworkOk(url: String?) {
        if (NetworkUtils.isNetworkAvailable()) {
            url?.run { loadPageUrl(url) }
        } else {
            showLoadError()
        }
    }

    /**
     * Hides both the web view and the overlay; the default puts nothing in their place.
     */
    open fun showLoadError() {
        KwLog.logError(TAG, "showError")
        webView?.run {
            setVisibility(View.GONE)
        }
        loadingView?.run {
            setVisibility(View.GONE)
        }
    }

    companion object {
        val TAG = "KwWebPayActivity"

        /**
         * A SoftReference lets the activity be collected under memory pressure, so getInstance
         * returns null then, before any attach, and after onDestroy.
         */
        @Suppress("StaticFieldLeak")
        var activityRef: SoftReference<WebPayActivity> = SoftReference(null)

        @JvmStatic
        fun getInstance(): WebPayActivity? {
            return activityRef.get()
        }

        fun attach(
            activity: WebPayActivity?
        ) {
            activityRef = SoftReference(activity)
        }
    }
}
