/*
 * Exposes native methods to page JavaScript and pushes values back into the page by loading
 * javascript: URLs into the attached WebWindow's current web view. get_dev_info gathers device,
 * app, login, payment-session and network facts into a flat map of strings and returns it as a
 * JSON object. The other bridge methods log their input and forward it to the WebWindow: resume
 * reload, retry on error pages, and raw commands. The companion script feeds a page's first h1
 * text into webSource, which is what makes error pages trigger a retry. The WebWindow may be null,
 * and every forward uses a safe call, so bridge calls made before setWebWindow do nothing.
 */
package com.zenrevik.h5

import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.log.LogHelper
import cn.zenrevik.base.util.AppUtils
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.RuntimeFlags
import cn.zenrevik.unkeep.mod.userinfo.LoginManager
import pay.PayUserManager
import org.json.JSONObject

open class KwJsInterface {

    val TAG: String = "KwJavaScriptInterface"
    var key = ""
    /**
     * Reset to true by Releace together with repase.
     */
    var mIsNew = true
    var repase = true
    var provider = ""
    var ringplaystate = ""
    var ringwebplayerid = ""
    var dralogishow = true
    var state = 0
    private var vipPayFinished = false
    /**
     * Gates the no_back entry in get_dev_info; it defaults to true, so only AppUtils decides
     * unless a caller turns it off.
     */
    private var useH5Back = true
    var replay = false
    /**
     * Null until set through a constructor or setWebWindow; every call that reaches the window
     * checks for null first.
     */
    private var webWindow: WebWindow? = null

    fun getWebWindow(): WebWindow? = webWindow

    fun setWebWindow(window: WebWindow?) {
        webWindow = window
    }

    fun setUseH5Back(use: Boolean) {
        useH5Back = use
    }

    fun isVipPayFinished(): Boolean = vipPayFinished

    fun setVipPayFinished(finished: Boolean) {
        vipPayFinished = finished
    }

    constructor() {

    }

    constructor(webWindow: WebWindow) {
        this.webWindow = webWindow
    }

    /**
     * Restores only mIsNew and repase to their initial true; every other field keeps its value.
     */
    open fun Releace() {
        mIsNew = true
        repase = true
    }

    //获取手机设备信息的接口
    @JavascriptInterface
    fun get_dev_info(): String {
        // Every value is a string, so the page receives a flat object such as "apiversion":"4"
        // rather than numbers or booleans.
        val dataJson: MutableMap<String, String> = HashMap()
        var appVersion = DeviceUtils.version
        dataJson["apiversion"] = "4"
        dataJson["car_model"] = App.getInstance().carModel
        dataJson["dev_id"] = DeviceUtils.getDeviceKey()
        dataJson["version"] = appVersion
        dataJson["version_name"] = DeviceUtils.appTag
        dataJson["source"] = DeviceUtils.apkName
        dataJson["packageName"] = DeviceUtils.getPackageName()
        dataJson["packageSign"] = DeviceUtils.getPackageSign()
        dataJson["dev_name"] = Build.MODEL
        dataJson["batch_pay"] = "1" //是否支持批量支付，1 表示支持
        dataJson["isarearadio"] = "1"
        dataJson["supportConfmgr"] = "1"
        // The key is added only when both conditions hold; otherwise it is absent, not "0".
        if (AppUtils.shouldShowNoBack() && useH5Back) {
            dataJson["no_back"] = "1"
        }
        val sosVersion = Build.VERSION.SDK_INT.toString()
        dataJson["sys_version"] = sosVersion
        dataJson["device_uid"] = DeviceUtils.getAppUid()
        val totalMemory = DeviceUtils.totalMemory
        dataJson["total_mem"] = "" + totalMemory
        dataJson["cache_enabled"] = "false"
        val info = LoginManager.getInstance().getUserInfo()
        var disName = info.getNickName()
        // The nickname is blanked when it is empty or when LoginManager reports login type 0, even
        // if a nickname exists.
        if (TextUtils.isEmpty(disName) || (LoginManager.getInstance().getLoginType() == 0)) {
            disName = ""
        }
        // A backslash goes before each double quote before JSONObject applies its own escaping, so
        // a nickname a"b reads as a\"b once the page parses the JSON.
        dataJson["uname"] = disName.replace("\"", "\\\"")
        dataJson["uid"] = "" + info.uid
        dataJson["isAllowContacts"] = "0"
        // Without a local payment user, the page gets temporary_uid "-1" and an empty
        // temporary_sid.
        var tempUid = -1
        var tempSid = ""
        val login = PayUserManager.getLocalPayUserInfo()
        if (login != null) {
            tempUid = login.uid
            tempSid = login.getSessionId()
        }
        dataJson["temporary_uid"] = "" + tempUid
        dataJson["temporary_sid"] = tempSid
        dataJson["sid"] = info.getSessionId()
        var loginType = ""
        var loginTypeNum = "0"
        // A null login type leaves "0" and an empty label; kw maps to "1", while qq, sina and any
        // other type all map to "3" with different labels.
        if (info.getLoginType() != null) {

            if (info.getLoginType() == UserInfo.LOGIN_KW) {
                loginType = "kw"
                loginTypeNum = "1"
            } else if (info.getLoginType() == UserInfo.LOGIN_QQ) {
                loginType = "qq"
                loginTypeNum = "3"
            } else if (info.getLoginType() == UserInfo.LOGIN_SINA) {
                loginType = "sina"
                loginTypeNum = "3"
            } else {
                loginTypeNum = "3"
                loginType = "unknown"
            }
        }
        dataJson["logintype"] = loginTypeNum
        dataJson["logintype_show"] = loginType

        // Result: "0" offline, "1" connected but not on Wi-Fi, "2" on Wi-Fi.
        var status = "0"
        if (NetworkUtils.isConnected()) {
            status = if (NetworkUtils.isWifi()) {
                "2"
            } else {
                "1"
            }
        }
        dataJson["netstatus"] = status
        dataJson["isnewuser"] = "1"
        dataJson["hasclosebutton"] = "1"
        dataJson["jumpSetAualityView"] = "1"
        val vinCode = DeviceUtils.getVinCode()
        dataJson["vinCode"] = if (TextUtils.isEmpty(vinCode)) "UNKNOWN" else vinCode
        dataJson["skinType"] = DeviceUtils.unsetFlag.toString() + ""
        dataJson["hidePopupMask"] = RuntimeFlags.appVersion
        dataJson["enableRoundedCorners"] = RuntimeFlags.channel

        // If building the JSON throws, the page receives an empty object "{}" instead of an
        // exception.
        return try {
            JSONObject(dataJson as Map<*, *>?).toString()
        } catch (e: Exception) {
            "{}"
        }
    }

    /**
     * The base version ignores the message; subclasses override it to handle page calls.
     */
    @JavascriptInterface
    open fun jsCallNative(json: String?) {

    }

    //native 给h5 发送值
    open fun nativeCallJavascript(scriptName: String, keyValue: String?) {
        // An empty script name sends nothing.
        if (scriptName.isNotEmpty()) {
            try {
                val callBack = StringBuilder("javascript:$scriptName")
                val value: String
                // Calling fn with null gives javascript:fn(), with "" gives javascript:fn(''), and
                // with it's gives javascript:fn('it&#39;s'), so an apostrophe cannot end the
                // single-quoted literal.
                if (keyValue == null) {
                    value = "()"
                } else if (keyValue.isEmpty()) {
                    value = "('')"
                } else {
                    value = "('" + keyValue.replace("'", "&#39;") + "')"
                }

                KwLog.logError("TAg", "nativeCallJavascript scriptName:$scriptName ,$value")
                webWindow?.currentWebView()?.loadUrl(callBack.toString() + value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun set_resume_reload() {
        LogHelper.info(TAG, "set_resume_reload: ")
        // Only sets the flag on the window; what happens on resume is up to WebWindow.
        webWindow?.setResumeReload(true)
    }

    @JavascriptInterface
    fun set_title(title: String) {
        // The title is logged only; nothing else is updated.
        LogHelper.info(TAG, "set_title: $title")
    }


    @JavascriptInterface
    fun webSource(text: String) {
        KwLog.logDebug(TAG, "webSource: $text")
        // Blank text, such as an empty h1, never triggers a retry.
        if (text.isBlank()) {
            return
        }
        try {
            // Matches "HTTP Status" followed by digits and " -" anywhere in the text, e.g. "HTTP
            // Status 404 - Not Found"; either match asks the window to retry.
            val httpError = ("HTTP Status \\d+ -[\\s\\S]*".toRegex().containsMatchIn(text))
            val serviceError = ("Service Temporarily Unavailable".toRegex().containsMatchIn(text))
            if (httpError || serviceError) {
                webWindow?.onRetry()
            }
        } catch (e: Exception) {
            KwLog.logErrorWithThrowable(TAG, " m:webSource ", e)
        }
    }

    @JavascriptInterface
    fun web_command(cmd: String) {
        KwLog.logDebug(TAG, "web_command:$cmd")
        // The command string is passed on unparsed.
        webWindow?.handleCommand(cmd)
    }

    companion object {
        /**
         * When loaded into a page, the script reads the first h1's HTML and passes it to
         * webSource; its try/catch swallows pages without an h1. The object name in the script has
         * to match the name this interface is exposed under.
         */
        private val httpStatusCodeJS =
            "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}"

        fun getHttpStatusCodeJs() = httpStatusCodeJS
    }
}
