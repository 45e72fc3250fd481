/*
 * Passes the result of a login-status check started by InvalidSidHandler on to its ResultCallback.
 * It reports true when the check passes or the failure is ignored, and false when the user was
 * kicked out or the account was cancelled. type and errCode are kept only for the log lines, which
 * carry InvalidSidHandler's class name as their tag.
 */
package cn.zenrevik.mod.userinfo

import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.log.LogHelper
import cn.zenrevik.unkeep.mod.userinfo.LoginCallback

class LoginCheckCallback(
    private val listener:ResultCallback,
    private val type: Int,
    private val errCode: Int
) : LoginCallback{
    override fun onLoginCheckOK() {
        listener.onResult(true)
        LogHelper.info(
            InvalidSidHandler.javaClass.getSimpleName(),
            "type:" + type + "  errCode:" + errCode + " msg:onLoginCheckOK"
        )
    }

    /**
     * An ignored failure still lets playback continue.
     */
    override fun onIgnoreFail(msg: String) {
        listener.onResult(true)
        LogHelper.info(
            InvalidSidHandler.javaClass.simpleName,
            "type:" + type + "  errCode:" + errCode + " msg:onIgnoreFail:" + msg
        )
    }

    override fun onLoginOutKicked() {
        listener.onResult(false)
        KwLog.logDebug(
            InvalidSidHandler.javaClass.simpleName,
            "type:" + type + "  errCode:" + errCode + " msg:onLoginOutKicked stop play"
        )
    }

    override fun onLoginOutCancelAccount() {
        listener.onResult(false)
        KwLog.logDebug(
            InvalidSidHandler.javaClass.simpleName,
            "type:" + type + "  errCode:" + errCode + " msg:onLoginOutCancelAccount stop play"
        )
    }
}
