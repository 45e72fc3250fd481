/*
 * Reacts to an anti-stealing "invalid sid" report by deciding whether playback may go on, and
 * answers through a ResultCallback. A SAME_SID report, when handling is false, marks a logged-in
 * user's status as 2 and tries auto-login. Any other report asks the login service to recheck the
 * sid, and LoginCheckCallback answers the listener later. The handling flag and
 * lastLoginAttemptTime are shared state that keep repeated reports from starting new attempts.
 */
package cn.zenrevik.mod.userinfo

import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.ThreadUtils
import cn.zenrevik.unkeep.mod.userinfo.LoginManager
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType
import app.manager.ToastUtil

/**
 * Sid过期通知处理
 */
object InvalidSidHandler {
    @JvmStatic
    var handling = false
    @JvmStatic
    var lastLoginAttemptTime: Long = 0

    /**
     * All work is posted through ThreadUtils.runOnMainThread, so the listener is answered after
     * this returns. It is not called at all when a login is in progress, when a report is
     * throttled, or when auto-login starts.
     */
    fun checkInvalidSid(sidType: Int, errCode: Int, listener: ResultCallback) {

        ThreadUtils.runOnMainThread {
            KwLog.logWarn(
                "InvalidSidHandler",
                "AntiStealing_InvalidSid sidType:" + sidType + "  errCode:" + errCode
            )

            if (sidType == InvalidSidType.SAME_SID.ordinal && !handling) {
                handling = true
                val userInfo = LoginManager.getInstance().getUserInfo()
                if (userInfo != null && userInfo.getUid() != 0) {
                    userInfo.setLoginStatus(2)
                }
                if (!LoginManager.getInstance().tryAutoLogin()) {
                    listener.onResult(false)
                    KwLog.logDebug(
                        "InvalidSidHandler",
                        "type:" + sidType + "  errCode:" + errCode + "  msg:无法尝试自动登录逻辑更新sid，暂停播放"
                    )
                    ToastUtil.showToast("登录态信息失效，请重新登录。")
                } else {
                    // Stamping the time here also throttles any other report that follows within
                    // 3000 ms.
                    lastLoginAttemptTime = System.currentTimeMillis() //防止重复触发
                    KwLog.logDebug(
                        "InvalidSidHandler",
                        "type:" + sidType + "  errCode:" + errCode + "  msg:尝试自动登录逻辑校验sid"
                    )
                }
            } else {
                if (LoginManager.getInstance().isLogining()) {
                    //登录中
                    KwLog.logDebug(
                        InvalidSidHandler.javaClass.simpleName,
                        "type:" + sidType + "  errCode:" + errCode + " status:isLogining"
                    )
                    return@runOnMainThread
                } else {
                    //非登录中
                    if (lastLoginAttemptTime > 0
                        && System.currentTimeMillis() - lastLoginAttemptTime < 3000
                    ) {
                        // Example: an attempt at t=10000 ms and a report at t=12500 give a gap of
                        // 2500, which is under 3000, so the report is dropped here. At t=13000 the
                        // gap equals 3000 and a new check starts. A value of 0 means no attempt
                        // yet.
                        ToastUtil.showToast("自动登录中，请稍后重新尝试播放下！")
                        KwLog.logDebug(
                            InvalidSidHandler.javaClass.simpleName,
                            "type:" + sidType + "  errCode:" + errCode + "  msg:回调频率太频繁，先等待上次的"
                        )
                        return@runOnMainThread
                    }
                    // The time is stamped before the check is called, so a check that fails to
                    // start still throttles the next report.
                    lastLoginAttemptTime = System.currentTimeMillis()
                }
                //尝试调用登录态服务校验当前sid
                if (!LoginManager.getInstance()
                        .checkLoginStatus(LoginCheckCallback(listener, sidType, errCode))
                ) {
                    // A false return means the check could not be started, so playback is refused
                    // at once rather than through LoginCheckCallback.
                    listener.onResult(false)
                    KwLog.logDebug(
                        InvalidSidHandler.javaClass.simpleName,
                        "type:" + sidType + "  errCode:" + errCode + "  msg:无法调用登录态服务校验sid，暂停播放"
                    )
                    ToastUtil.showToast("登录态信息失效，请重新登录。")
                } else {
                    KwLog.logDebug(
                        InvalidSidHandler.javaClass.simpleName,
                        "type:" + sidType + "  errCode:" + errCode + "  msg:调用登录态服务校验sid"
                    )
                }
            }
        }
    }
}
