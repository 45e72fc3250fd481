/*
 * Caches link information and, for eligible users, requests a dialog description and shows it as
 * an alert. requestLink must first have stored a LinkInfo whose fromType equals toType; until then
 * isLinkActive is false and requestLinkIfNeeded returns early. Both network calls report through
 * callbacks, and each callback returns at once on a null result.
 */
package cn.zenrevik.kwmusiccar.util

import android.content.DialogInterface
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.LinkDialogInfo
import cn.zenrevik.base.bean.LinkInfo
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.open.KwApiV2

object LoginDialogPatternUtil {

    private const val TAG = "LoginDialogPatternUtil"
    private var linkInfo: LinkInfo? = null
    private const val linkActivityId = 10002

    /**网络请求，保存链接信息*/
    private fun storeLinkInfo(result: ApiResult<*>?) {
        if (result == null) {
            return
        }
        if (result.isSuccess) {
            // Only a successful result replaces the cache, so a failure keeps the previous
            // LinkInfo, which may still be null.
            linkInfo = result.data as LinkInfo?
        }
    }

    /**处理网络请求回调*/
    private fun handleLinkResponse(result: ApiResult<*>?) {
        if (result == null) {
            return
        }
        if (result.isSuccess) {
            // A success whose data is not a LinkDialogInfo is dropped without a log.
            val dialogInfo = result.data as? LinkDialogInfo ?: return
            val title = dialogInfo.title
            val message= dialogInfo.message
            // With no title the single-message alert is used; otherwise the four-text variant
            // shows both the title and the message. Either button only dismisses.
            if (title.isNullOrEmpty()) {
                DialogUtils.showAlertDialog(
                    ActivityTracker.getCurrent().activity,
                    "",
                    message,
                    "确认",
                    ::onConfirmClicked
                )
            } else {
                DialogUtils.showAlertDialogFour(
                    ActivityTracker.getCurrent().activity,
                    "",
                    title,
                    message,
                    "确认",
                    null,
                    null,
                    ::onAckClicked
                )
            }
        } else {
            KwLog.logError(TAG, "fetchLink7Vip fail code :${result.code} ,${result.message}")
        }
    }

    private fun onConfirmClicked(dialog: DialogInterface?, type: Int) {
        DialogUtils.dismissSafely(dialog)
    }

    private fun onAckClicked(dialog: DialogInterface?, i: Int) {
        DialogUtils.dismissSafely(dialog)
    }

    fun getLinkInfo(): LinkInfo? {
        return linkInfo
    }

    /**请求链接,并保存信息*/
    fun requestLink() {
        //请求链接
        KwApiV2.fetchSystemInfo(::storeLinkInfo)
    }

    /**判断是否需要请求Link,如果需要,自动请求*/
    fun requestLinkIfNeeded() {
        val userType = UserInfoHelper.getUserInfo().getUserType()
        KwLog.logInfo(TAG, "requestLinkV7:$userType")
        // 1.判断是否是活动类型
        if (!isLinkActive()) {
            KwLog.logInfo(TAG, "不是活动类型，不需要请求")
            return
        }
        // 如果是一般用户才可以去请求链接
        if (UserInfo.USER_TYPE_PASSIVE.equals(userType) || UserInfo.USER_TYPE_ANONYMOUS.equals(userType) || UserInfo.USER_TYPE_GUEST.equals(userType)) {
            KwLog.logInfo(TAG, "非主动主动,不需要请求")
            return
        }
        KwApiV2.fetchConfig( linkActivityId, ::handleLinkResponse)
    }

    fun isLinkActive(): Boolean {
        return linkInfo?.let {
            // False while nothing is cached.
            it.fromType == it.toType
        } ?: false
    }

}
