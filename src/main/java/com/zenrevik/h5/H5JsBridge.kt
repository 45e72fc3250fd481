/*
 * Connects a web page's JavaScript to native app code in both directions. The page sends JSON text
 * to jsCallNative, which parses it and queues a JsActionTask on the UI thread. That task branches
 * on the "action" field: some actions answer the page through nativeCallJavascript under a
 * callback name, some are passed to WebCallback observers as EventType.WEB events, and some read
 * or write preferences or open pages. Native code reaches the page through three observers
 * registered in init() and through the refresh/notify methods. State such as psrc, the login
 * callback names and isNotifyPlayState is set by one page message and read by later ones or by
 * native events.
 */
package com.zenrevik.h5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import app.charge.ConsumptionQueryUtil
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.log.LogSender
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.AppUtils
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.unkeep.mod.userinfo.LoginManager
import cn.zenrevik.unkeep.mod.userinfo.ResultCallbackDefaults
import cn.zenrevik.unkeep.mod.userinfo.UserInfoController
import com.zenrevik.h5.ui.WebPayActivity
import prefs.PreferenceHelper
import jsbridge.Observer
import event.EventBus
import event.EventType
import player.listener.EmptyPlayDelegateListener
import player.listener.EmptyPlayerListener
import org.json.JSONObject
import app.manager.ServiceHub
import app.log.LogReporter
import tempuser.TempUserInfoHelper
import webcallback.WebCallback

open class H5JsBridge : KwJsInterface {

    /**
     * Set only by the WebWindow constructor. With the no-argument constructor it stays null, so
     * openNewWebPage starts nothing and doAcitionForPayResult just logs.
     */
    var mContext: Context? = null
    /**
     * Receives every parsed message after the action branch runs, including messages whose action
     * matched nothing.
     */
    var mOnJsCallback: JsResultListener? = null
    /**
     * Sent by refreshWebLoginMsg only when this is non-empty; it is set through
     * setBangLoginCallBack.
     */
    var mBangLoginCallBack: String? = null  //回调参数 {result:success,uid,uname,devid,sid}
    var mConLoginMyinfoCallBack: String? = null
    /**
     * Shown or cancelled by the "start_load_dialog" and "cancel_load_dialog" actions; when it is
     * null those actions do nothing.
     */
    private var loadObserver: LoadingObserver? = null
    var mLsrc: String? = null
    /**
     * Overwritten by openNewWebPage from "pagetype", by "control_login" from "fromsrc", or by
     * setPsrc. It is read back by "get_psrc" and by the pay-finished report.
     */
    private var psrc: String? = null
    /**
     * Passed together with psrc to the music-bag report when the page sends "pay_finished".
     */
    var music: Music? = null
    var rid: Long = -1
    /**
     * False until a "control_get_deviceinfo" message carries notify_play_state=true;
     * playControlObserver pushes nothing while it is false.
     */
    var isNotifyPlayState = false
    val PAY_TYPE_VIP = "vip"
    val PAY_TYPE_SONG = "song"
    var JSInterface = "KuwoInterface"
    var CROP = 30
    var CROP_PICTURE = 31
    var OPEN_GPS = 29

    /**
     * mContext stays null here, so only the window-based constructor lets this bridge start or
     * finish activities.
     */
    constructor() : super() {
        init()
    }

    /**
     * The cast throws ClassCastException if the window object is not also a Context.
     */
    constructor(webWindow: WebWindow) : super(webWindow) {
        mContext = webWindow as Context
        init()
    }

    /**
     * Runs from each constructor body. Kotlin runs that body after all property initializers, so
     * the observer fields declared further down are already built here. Each registration must be
     * matched by Releace, or the bus keeps this bridge alive.
     */
    private fun init() {
        EventBus.getInstance().register(EventType.JS_CALLBACK, jsCallBackObserver)
        EventBus.getInstance().register(EventType.PLAY_CONTROL, playControlObserver)
        EventBus.getInstance().register(EventType.APP, appObserver)
    }

    fun setOnJsCallback(listener: JsResultListener?) {
        mOnJsCallback = listener
    }

    fun setLoadObserver(observer: LoadingObserver?) {
        loadObserver = observer
    }

    fun setPsrc(path: String?) {
        psrc = path
    }

    fun setBangLoginCallBack(callback: String) {
        mBangLoginCallBack = callback
    }

    /**
     * Unregisters the same three observer instances that init registered; after this the page gets
     * no more native events.
     */
    override fun Releace() {
        super.Releace()
        EventBus.getInstance().unregister(EventType.JS_CALLBACK, jsCallBackObserver)
        EventBus.getInstance().unregister(EventType.PLAY_CONTROL, playControlObserver)
        EventBus.getInstance().unregister(EventType.APP, appObserver)
    }

    /**
     * 打开H5界面
     * @param json
     * @param finish false 当前H5界面不销毁   true 当前H5界面销毁
     */
    private fun openNewWebPage(json: JSONObject, finish: Boolean = false) {
        val url = json.optString("url")
        // A missing or empty url ends the call before psrc is touched.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val title = json.optString("title")
        psrc = json.optString("pagetype")
        val showQuestions = json.optBoolean("showQuestions")
        json.optInt("type")
        // The page opens inside the current window only when user info is initialized and a window
        // is attached. Otherwise a separate WebPayActivity is started from mContext.
        if (UserInfoHelper.isInitialized() && getWebWindow() != null) {
            getWebWindow()?.onOpenUrl(url, title, showQuestions)
        } else {
            if (mContext != null) {
                // Sends the url, title, questions flag and page path to the new activity as extras
                // under these keys.
                val intent = Intent(mContext, WebPayActivity::class.java)
                intent.putExtra("key_url", url)
                intent.putExtra("key_title", title)
                intent.putExtra("key_show_quesytion", showQuestions)
                intent.putExtra("key_page_path", psrc)
                mContext!!.startActivity(intent)

                //関し当前界面
                if (finish) {
                    // Finishing runs after startActivity, so the new page is already launched when
                    // this one closes. The cast requires mContext to be an Activity.
                    if (mContext != null) {
                        (mContext as Activity).finish()
                    }
                }
            }
        }
    }

    /**
     * Annotated so the page can call it. WebView runs such calls on its own background thread, not
     * the UI thread.
     */
    @JavascriptInterface
    override fun jsCallNative(json: String?) {
        // Malformed text is logged and dropped; no reply is sent to the page.
        KwLog.logDebug(TAG, "jsCallNative: $json")
        var objjson: JSONObject? = null
        try {
            objjson = JSONObject(json)
        } catch (e: Exception) {
            KwLog.logErrorWithThrowable(TAG, " m:jsCallNative Json格式错误 :", e)
        }

        if (objjson != null) {
            // All action handling is deferred to the UI thread, so this call returns before the
            // action runs.
            processJsonOnUIThread(objjson)
        }
    }

    /**
     * JS function called on login success. It defaults to "loginsuccess" and is replaced when a
     * "control_login" message has a "callback" key.
     */
    private var mLoginCallBack = "loginsuccess"
    /**
     * Called only when non-empty, and then one second after the login result.
     */
    var mChildLoginCallBack: String? = null //登录成功回调
    /**
     * Name of the JS function that notifySidUpdate calls with the uid, user name, device key and
     * sid.
     */
    private val mLoginUpdateCallback = "updateDevInfo"  //用户信息变化回调

    /**
     * JS function names used by refreshWebDeepMode and refreshVipInfo.
     */
    var updateDeepModeCallBack = "getNightMode"
    var updateVipInfo = "updateVipInfo"

    /**
     * Called with an empty argument by notifyH5Logout.
     */
    val loginOutCallback = "loginOut"
    /**
     * Forwards any JS_CALLBACK bus event to the page as a function name plus parameters. Other
     * modules can call the page this way without holding this bridge.
     */
    val jsCallBackObserver: Observer = Observer { scriptName, params ->
        nativeCallJavascript(scriptName, params)
    }

    /**
     * When enabled, each track start sends {"musicid": rid} to the page's selectPlayListSong.
     */
    var playControlObserver: EmptyPlayDelegateListener = object : EmptyPlayDelegateListener() {
        override fun onMusicPlay(music: Music) {
            if (!isNotifyPlayState) {
                return
            }
            try {
                val obj = JSONObject()
                obj.put("musicid", music.rid)
                nativeCallJavascript("selectPlayListSong", obj.toString())
            } catch (e: Exception) {
                KwLog.logError(TAG, " m:IPlayControlObserver_Play " + e.message)
            }
        }
    }


    /**
     * Both outcomes reply to the page's callback with device info. Only success also reloads
     * consumption data.
     */
    private val callBackTempUserInfoListener = object : TempUserInfoHelper.Listener {
        override fun onSuccess(callback: String) {
            EventBus.getInstance().post(DevInfoSyncTask(this@H5JsBridge, callback))
        }

        override fun onFail(callback: String) {
            EventBus.getInstance().post(DevInfoCallTask(this@H5JsBridge, callback))
        }
    }

    /**
     * Bus task that sends get_dev_info() to the given page callback; it is used when fetching
     * temporary user info fails.
     */
    class DevInfoCallTask constructor(private val bridge: H5JsBridge, private val callback: String) : EventBus.TaskCallback() {
        override fun call() {
            val dev_param = bridge.get_dev_info()
            bridge.nativeCallJavascript(callback, dev_param)
        }
    }

    /**
     * Same reply as DevInfoCallTask, then calls ConsumptionQueryUtil loadData(true) after the page
     * has been called.
     */
    class DevInfoSyncTask constructor(private val bridge: H5JsBridge, private val callback: String) : EventBus.TaskCallback() {
        override fun call() {
            val dev_param = bridge.get_dev_info()
            bridge.nativeCallJavascript(callback, dev_param)
            ConsumptionQueryUtil.getInstance().loadData(true)
        }
    }

    /**
     * Forwards the two flags to the page's netWorkStateChange. Example: (true, false) gives
     * {"state":true,"isWifi":false}.
     */
    val appObserver: EmptyPlayerListener = object : EmptyPlayerListener() {
        override fun onPlayingChanged(isRunning: Boolean, isWifi: Boolean) {
            val json_netInfo = buildNetChangeJson(isRunning, isWifi)
            nativeCallJavascript("netWorkStateChange", json_netInfo)
        }
    }

    /**
     * Returns "{}" when building the object throws, so the page always receives valid JSON.
     */
    fun buildNetChangeJson(running: Boolean, wifi: Boolean): String {
        val json = JSONObject()
        try {
            json.put("state", running)
            json.put("isWifi", wifi)
        } catch (e: Exception) {
            KwLog.logErrorWithThrowable(this.TAG, " m:buildNetChangeJson ", e)
            return "{}"
        }

        return json.toString()
    }


    /**
     * Finishes the hosting activity. With a null or non-Activity context the call throws, and the
     * catch only logs it.
     */
    fun doAcitionForPayResult() {
        try {
            val acitvity = mContext as Activity?
            acitvity!!.finish()
        } catch (e: Exception) {
            KwLog.logErrorWithThrowable(this.TAG, " m:doAcitionForPayResult ", e)
        }

    }

    /**
     * Used by jsCallNative to move each parsed message onto the UI thread.
     */
    fun processJsonOnUIThread(json: JSONObject) {
        EventBus.getInstance().postToUi(JsActionTask(json, this))
    }

    /**
     * Runs one page message. Branches are tried in order; some match the action exactly and others
     * by prefix, so "album_play_x" still counts as album play. A missing action reads as "",
     * matches no branch, and only reaches mOnJsCallback.
     */
    private class JsActionTask constructor(private val json: JSONObject, private val bridge: H5JsBridge) : EventBus.TaskCallback() {
        override fun call() {
            if (json != null) {
                KwLog.logInfo(bridge.TAG, "objson:$json")
            }
            val action = json.optString("action")
            if ("control_get_deviceinfo" == action) {  //获取音响信息
                val ret = bridge.get_dev_info()
                try {
                    bridge.isNotifyPlayState = json.optBoolean("notify_play_state")
                    Log.e(bridge.TAG, "strret:$ret")
                    bridge.nativeCallJavascript("feedback_ardeviceinfo", ret)
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                }

            } else if (action.startsWith("album_play")) {  //专辑内播放歌曲
                // Album play reads albumId and fromPage (default -1) and uses category 0. The
                // song, songlist, billboard and artist branches below use 1, 2, 3 and 4 with -1.
                // Example: {"action":"song_play","id":42,"payload":1} gives onPlayCommand(42, 1,
                // 1, -1).
                val playType = json.optInt("payload")
                val pid = json.optLong("albumId")
                val psrc_type = json.optInt("fromPage", -1)
                // Sent as a WEB event; each WebCallback observer runs call() with ob, and a null
                // ob is skipped.
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPlayCommand(pid, playType, 0, psrc_type)
                    }
                })
            } else if (action.startsWith("song_play")) { //歌曲播放
                val playType = json.optInt("payload")
                val pid = json.optLong("id")
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPlayCommand(pid, playType, 1, -1)
                    }
                })
            } else if (action.startsWith("songlist_play")) {
                val playType = json.optInt("payload")
                val pid = json.optLong("id")
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPlayCommand(pid, playType, 2, -1)
                    }
                })
            } else if (action.startsWith("billboard_play")) {
                val playType = json.optInt("payload")
                val pid = json.optLong("id")
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPlayCommand(pid, playType, 3, -1)
                    }
                })
            } else if (action.startsWith("artist_play")) {
                val playType = json.optInt("payload")
                val pid = json.optLong("id")
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPlayCommand(pid, playType, 4, -1)
                    }
                })
            } else if (action.startsWith("pay_success")) {
                // The "type" field is passed as the pay success argument.
                val time = json.optString("type")
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPaySuccess(time)
                    }
                })
            } else if (action.startsWith("data_keyvalue")) {
                // Stores the value under the page's key in the unnamed ("") preference section,
                // then confirms with code 0 and the key. If building that reply throws, a bare
                // code 1 is sent instead.
                val key = json.optString("key")
                PreferenceHelper.putString("", key, json.optString("value"), false)
                try {
                    val obj = JSONObject()
                    obj.put("code", 0)
                    obj.put("key", key)
                    bridge.nativeCallJavascript("feedback_keyvalue", obj.toString())
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                    try {
                        val obj = JSONObject()
                        obj.put("code", 1)
                        bridge.nativeCallJavascript("feedback_keyvalue", obj.toString())
                    } catch (ex: Exception) {
                        KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                    }

                }

            } else if (action.startsWith("data_getkeyvalue")) {
                // A missing key reads as "", so the page still gets code 0 with an empty value.
                val key = json.optString("key")
                val value = PreferenceHelper.getString("", key, "")
                try {
                    val obj = JSONObject()
                    obj.put("code", 0)
                    obj.put("key", key)
                    obj.put("value", value)
                    bridge.nativeCallJavascript("feedback_getkeyvalue", obj.toString())
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                    try {
                        val obj = JSONObject()
                        obj.put("code", 1)
                        bridge.nativeCallJavascript("feedback_getkeyvalue", obj.toString())
                    } catch (ex: Exception) {
                        KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", ex)
                    }

                }

            } else if ("h5_page_finish" == action) { //h5页面加载完成(reportH5Start)
                // Start-up timing is logged only when NOTIFY_PAGE_FINISHED is true and a
                // WebPayActivity instance exists.
                val timestamp = json.optLong("pageFinishTime")
                val showDialog = json.optBoolean("NOTIFY_PAGE_FINISHED")
                val url = json.optString("pageUrl")
                if (showDialog) {
                    val temp = WebPayActivity.getInstance()
                    if (temp != null) {
                        temp.logH5Start(url, timestamp, "h5")
                    }
                }
            } else if ("send_log" == action) { //js 日志发送
                // Log messages are dropped while the app is exiting.
                if (App.isExiting()) {
                    return
                }
                try {
                    // getString throws when "act" or "content" is missing. The empty catch below
                    // then drops the message without any log.
                    val log_act = json.getString("act")
                    val log_context = json.getString("content")
                    val isSrc = json.optString("isAddSrc")
                    val music = ServiceHub.getPlayerEvents().playingMusic
                    // With isAddSrc "1", a playing track and non-empty content, the track's psrc
                    // is appended. Example: content "a=1" with psrc "p" is sent as "a=1|LSRC:p"; a
                    // blank psrc gives "a=1|LSRC:".
                    if (!TextUtils.isEmpty(isSrc) && "1" == isSrc && music != null) {
                        if (!TextUtils.isEmpty(log_context)) {
                            var lsrc: String? = ""
                            if (!TextUtils.isEmpty(music!!.psrc)) {
                                lsrc = music!!.psrc
                            }
                            val sb = StringBuilder(log_context)
                            sb.append("|LSRC:").append(lsrc)
                            LogSender.send(log_act, sb.toString(), 0)
                        } else {
                            LogSender.send(log_act, log_context, 0)
                        }
                    } else {
                        LogSender.send(log_act, log_context, 0)
                    }

                } catch (e: Exception) {

                }

            } else if ("control_login" == action) {
                //Web 页面唤醒登录
                if (json.has("callback")) {
                    // The callback name persists for later refreshWebLoginMsg calls, even across
                    // several logins.
                    bridge.mLoginCallBack = json.optString("callback")
                }
                val psrc = json.optString("psrc")
                val fromsrc = json.optString("fromsrc")
                // The bridge keeps "fromsrc" as its psrc, while the observers get both fromsrc and
                // psrc.
                bridge.psrc = fromsrc
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onLogin(fromsrc, psrc)
                    }
                })
            } else if ("control_loadnewpage" == action) {
                // 不处理
            } else if ("pay_getuesrinfo" == action) {
                //获取用户信息
                try {
                    // userInfo is "" when no valid login exists, so the callback still runs, with
                    // an empty argument.
                    val callback = json.optString("callback")
                    bridge.nativeCallJavascript(callback, bridge.userInfo)
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("pay_getvipinfo" == action) {
                //获取用户VIP信息
                try {
                    val callback = json.optString("callback")
                    bridge.nativeCallJavascript(callback, bridge.vipUserInfo)
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("pay_result" == action) {
                // Finishes the hosting activity at once; no observer is told.
                bridge.doAcitionForPayResult()
            } else if ("pay_finished" == action) {
                val type = json.optString("type")
                // Marks the VIP payment finished before observers are notified and the music-bag
                // report is sent.
                bridge.setVipPayFinished(true)
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onPayFinished(type)
                    }
                })
                LogReporter.reportMusicBag(MusicBagLog.LogType.PagePaySuccess, bridge.psrc, bridge.music)
            } else if ("start_load_dialog" == action) {
                if (bridge.loadObserver != null) {
                    bridge.loadObserver!!.showLoad("JS_START_LOAD_DIALOG")
                }
            } else if ("updateFreeMode" == action) {
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null)
                            ob!!.onUpdateFreeMode()
                    }
                })
            } else if ("cancel_load_dialog" == action) {
                if (bridge.loadObserver != null) {
                    bridge.loadObserver!!.cancelLoad("JS_CANCEL_LOAD_DIALOG")
                }
            } else if ("is_compatible_client_pay" == action) {
                //客户端 支付接口 兼容状态查询
                try {
                    // Always answers "1" to the page's callback.
                    val callback = json.optString("callback")
                    bridge.nativeCallJavascript(callback, "1")
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("closercmwindow" == action) {
                EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                    override fun call() {
                        if (ob != null) {
                            ob!!.onCloseWindow()
                        }
                    }
                })
            } else if ("user_get_vip" == action || "close_cur_webfragment" == action) {
            } else if ("control_toast" == action) {
                try {
                    // The message text goes to WEB observers' onShowToast through the helper
                    // below.
                    val msg = json.optString("msg")
                    close_cur_webfragmentEventCallback(msg)
                } catch (e: Exception) {
                    KwLog.logError(bridge.TAG, "showToast error:" + e.message)
                }

            } else if ("control_get_appconfig" == action) {
                PreferenceHelper.putString("", "test", "testvalue", false)
                // Reads the requested section and key, using the page's defvalue when it is
                // absent, and returns the text unchanged to the callback.
                val sections = json.optString("section")
                val skey = json.optString("key")
                val defvalue = json.optString("defvalue")
                val callback = json.optString("callback")
                val retvalue = PreferenceHelper.getString(sections, skey, defvalue)
                bridge.nativeCallJavascript(callback, retvalue)
            } else if ("set_title" == action) {
            } else if ("control_inapp_url" == action) {  //打开H5界面
                // When AppUtils.isCompatible() is true, WEB observers open the URL. Otherwise the
                // bridge opens it itself after 500 ms and keeps the current page.
                if (AppUtils.isCompatible()) {
                    EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                        override fun call() {
                            if (ob != null)
                                ob!!.openInAppUrl(json)
                        }
                    })
                } else {
                    EventBus.getInstance().postDelayed(500, object : EventBus.TaskCallback() {
                        override fun call() {
                            bridge.openNewWebPage(json, false)
                        }
                    })
                }
            } else if ("open_webview_close" == action) {  //打开H5界面
                //向当前界面传递数据并销毁当前界面
                if (AppUtils.isCompatible()) {
                    EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                        override fun call() {
                            if (ob != null)
                                ob!!.openWebView(json, true)
                        }
                    })
                } else {
                    EventBus.getInstance().postDelayed(500, object : EventBus.TaskCallback() {
                        override fun call() {
                            bridge.openNewWebPage(json, true)
                        }
                    })
                }
            } else if ("get_temporary_userinfo" == action) {
                // No reply is sent now. The answer arrives later through
                // callBackTempUserInfoListener, which gets the callback name back.
                val tempCallback = json.optString("callback")
                TempUserInfoHelper.getInstance().register(bridge.callBackTempUserInfoListener, tempCallback)
            } else if ("enter_payment" == action) {
            } else if ("login_out" == action) {  //推出登录
                // Logs out only when a valid login exists; otherwise nothing happens.
                if (UserInfoHelper.isLoginValid()) {
                    UserInfoHelper.logout("KwJavaScriptEx-H5Config.LOGIN_OUT")
                }
            } else if ("get_psrc" == action) {  //获取当前psrc
                try {
                    val callback = json.optString("callback")
                    bridge.nativeCallJavascript(callback, bridge.psrc)
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                }

            } else if ("h5_login" == action) {  //H5登陆
                // Writes the uid and sid sent by the page as the app's login; see updateLoginInfo.
                bridge.updateLoginInfo(json)
            } else if ("h5_update_vip" == action) {  //VIP信息更新
                try {
                    val from = json.optString("from")
                    EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                        override fun call() {
                            if (ob != null)
                                ob!!.onUpdateVip(from)
                        }
                    })
                } catch (e: Exception) {
                    KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", e)
                }

            }
            // Runs for every message, after whichever branch handled it.
            if (bridge.mOnJsCallback != null) {
                bridge.mOnJsCallback?.callback(json)
            }
        }


        /**
         * Despite its name, this only sends the text to WEB observers' onShowToast.
         */
        private fun close_cur_webfragmentEventCallback(msg: String) {
            EventBus.getInstance().sendEvent(EventType.WEB, object : EventBus.EventCallback<WebCallback>() {
                override fun call() {
                    if (ob != null)
                        ob!!.onShowToast(msg)
                }
            })
        }
    }


    /**
     * With a valid login, the new account is written only inside the logout listener's onResult.
     * With no login, it is written at once. A null json does nothing.
     */
    private fun updateLoginInfo(json: JSONObject?) {

        if (json == null) return

        if (UserInfoHelper.isLoginValid()) {
            // 先退出当前登录，退出后再写入H5传来的账号
            UserInfoHelper.addLogoutListener("KwJavaScriptEx-updateLoginInfo-logout", object : UserInfoController.ResultCallback {
                override fun getType(): Int = ResultCallbackDefaults.getType(this)

                override fun onResult(isUpdate: Boolean, clean: Boolean) {
                    runLoginInfoUpdate(json, this@H5JsBridge, isUpdate, clean)
                }
            })
        } else {
            runLoginInfoUpdate(json, this, false, false)
        }
    }

    /**
     * Tells the page that the user has logged out.
     */
    fun notifyH5Logout() {
        nativeCallJavascript(loginOutCallback, "")
    }

    /**
     * With no current user, an empty UserInfo is used, so uid is that object's default and uname
     * and sid become "".
     */
    fun notifySidUpdate() {
        KwLog.logDebug(TAG, "notifySidUpdate[SidUpdate]")
        var info: UserInfo? = LoginManager.getInstance().userInfo
        if (info == null) {
            info = UserInfo()
        }
        try {
            KwLog.logDebug(TAG, " m:refreshWebLoginMsg-updateDevInfo-isLogin:" + UserInfoHelper.isLoginValid())
            val json = JSONObject()
            json.put("uid", info.uid.toString())
            json.put("uname", info.username ?: "")
            json.put("devid", DeviceUtils.getDeviceKey())
            json.put("sid", info.sid ?: "")
            KwLog.logDebug(TAG, "notifySidUpdate[SidUpdate]-uid:" + info.uid)
            nativeCallJavascript(mLoginUpdateCallback, json.toString())
        } catch (e: Exception) {
            KwLog.logError(TAG, " m:notifySidUpdate-updateDevInfo:" + e.message)
        }

    }




    /**
     * 刷新H5上的VipInfo
     */
    fun refreshVipInfo(f: String?) {
        // Posts the string through the bus unchanged; a null f is passed on as null.
        try {
            EventBus.getInstance().post(object : EventBus.TaskCallback() {
                override fun call() {
                    nativeCallJavascript(updateVipInfo, f)
                }
            })
        } catch (e: Exception) {
            KwLog.logError(TAG, " m:refreshWebDeepMode " + e.message)
        }

    }


    /**
     * 刷新H5上的昼夜模式
     */
    fun refreshWebDeepMode(flag: Int) {
        // The flag is sent as text. Example: 1 gives {"skinType":"1"}.
        try {
            val f = JSONObject()
            f.put("skinType", "" + flag)
            EventBus.getInstance().post(object : EventBus.TaskCallback() {
                override fun call() {
                    nativeCallJavascript(updateDeepModeCallBack, f.toString())
                }
            })
        } catch (e: Exception) {
            KwLog.logError(TAG, " m:refreshWebDeepMode " + e.message)
        }

    }

    /**
     * Always notifies mLoginCallBack as well.
     */
    fun refreshWebLoginMsg(result: String?) {
        refreshWebLoginMsg(true, result)
    }

    /**
     * @param notifyLoginSuc whether mLoginCallBack is called
     * @param result         login result, "1" success, "2" cancelled
     */
    fun refreshWebLoginMsg(notifyLoginSuc: Boolean, result: String?) {
        KwLog.logDebug(TAG, " m:[refreshWebLoginMsg]-notifyLoginSuc:$notifyLoginSuc result:$result")

        // Cancel ("2") only calls logincancel and returns; no other callback runs.
        if ("2" == result) { //取消
            KwLog.logError(TAG, " m:refreshWebLoginMsg 取消")
            nativeCallJavascript("logincancel", result)
            return
        }
        //登录成功 刷新
        if (notifyLoginSuc && !TextUtils.isEmpty(mLoginCallBack)) {
            try {
                nativeCallJavascript(mLoginCallBack, result ?: "")
            } catch (e: Exception) {
                KwLog.logError(TAG, " m:refreshWebLoginMsg " + e.message)
            }

        }
        if (!TextUtils.isEmpty(mChildLoginCallBack)) {
            try {
                //登陆成功 callback
                val f = JSONObject()
                f.put("result", result ?: "")
                // uid and uname are added only when result is "1". With no current user, the !!
                // throws, the catch logs it, and the child callback is not scheduled.
                if ("1" == result) {
                    f.put("uid", LoginManager.getInstance().userInfo!!.uid.toString())
                    f.put("uname", LoginManager.getInstance().userInfo!!.username)
                }
               // The child callback runs one second later with the object built above. Example for
               // "1": {"result":"1","uid":"…","uname":"…"}.
               EventBus.getInstance().postDelayed(1000, object : EventBus.TaskCallback() {
                        override fun call() {
                            nativeCallJavascript(mChildLoginCallBack!!, f.toString())
                        }
                    })
            } catch (e: Exception) {
                KwLog.logError(TAG, " m:refreshWebLoginMsg " + e.message)
            }

        }

        // This object always reports "success" whatever result was passed. It needs a current
        // user, or the !! throws and the catch only logs it.
        if (!TextUtils.isEmpty(mBangLoginCallBack)) {
            try {
                val obj = JSONObject()
                obj.put("result", "success")
                obj.put("uid", LoginManager.getInstance().userInfo!!.uid.toString())
                obj.put("uname", LoginManager.getInstance().userInfo!!.username)
                obj.put("devid", DeviceUtils.getDeviceKey())
                obj.put("sid", LoginManager.getInstance().userInfo!!.sid)
                nativeCallJavascript(mBangLoginCallBack!!, obj.toString())
            } catch (e: Exception) {
                KwLog.logError(TAG, " m:refreshWebLoginMsg " + e.message)
            }

        }
    }


    /**
     * Returns "" when no valid login exists, when there is no user object, or when building the
     * JSON fails. Otherwise it returns the user fields with platform "ar".
     */
    val userInfo: String
        get() {
            if (!UserInfoHelper.isLoginValid()) {
                return ""
            }
            val info = LoginManager.getInstance().userInfo
            if (info == null) {
                return ""
            }
            val obj = JSONObject()
            try {
                obj.put("username", info.username)
                var nickname = info.nickName
                if (nickname != null) {
                    // Double quotes in the nickname are prefixed with a backslash before the name
                    // is stored.
                    nickname = nickname.replace("\"", "\\\"")
                }
                obj.put("nikename", nickname) //注意，此处没有k
                obj.put("pic", info.headImageUrl)
                obj.put("uid", info.uid)
                obj.put("sid", info.sid)
                obj.put("platform", "ar")
            } catch (e: Exception) {
                KwLog.logError(TAG, " m:getUserInfo " + e.message)
                return ""
            }

            return obj.toString()
        }

    /**
     * Prefers the server VIP info and falls back to the local copy. When both are null, the empty
     * object text "{}" is returned.
     */
    val vipUserInfo: String
        get() {
            val obj = JSONObject()
            try {
                var vipInfo: VipUserInfo? = LoginManager.getInstance().vipInfo
                if (vipInfo == null) {
                    vipInfo = LoginManager.getInstance().localVipInfo
                }
                if (vipInfo != null) {
                    obj.put("vipType", vipInfo.vipType)
                    obj.put("expireDate", vipInfo.expireDate)
                    obj.put("downCnt", vipInfo.downCnt)
                    obj.put("downUpper", vipInfo.downUpper)
                }
            } catch (e: Exception) {
                KwLog.logError(TAG, " m:getVipUserInfo " + e.message)
                return ""
            }

            return obj.toString()
        }


    companion object {

        /**
         * The uid text is parsed with parseInt. optString gives "" for a missing uid, and parsing
         * "" throws NumberFormatException before anything is saved, so nothing changes. On
         * success, the uid and sid preferences are written before kwLogin, and notifyChanged runs
         * last.
         */
        private fun runLoginInfoUpdate(json: JSONObject, bridge: H5JsBridge, isUpdate: Boolean, clean: Boolean) {
            try {
                val uidstr = json.optString("uid")
                val sidstr = json.optString("sid")
                val info = UserInfo()
                if (uidstr != null) {
                    info.uid = Integer.parseInt(uidstr)
                }
                info.sid = sidstr
                PreferenceHelper.putString("", "login_uid", uidstr, false)
                PreferenceHelper.putString("", "login_sid", sidstr, false)
                LoginManager.getInstance().kwLogin(info)
                LoginManager.getInstance().notifyChanged()
            } catch (ee: Exception) {
                KwLog.logErrorWithThrowable(bridge.TAG, " m:processJsonOnUIThread ", ee)
            }

        }
    }


}
