/*
 * Holds at most one pending login tip and shows it as a dialog once both a tip and a live activity
 * are present. Tips come from LoginStatusListener after registerListener hooks it into the event
 * bus. attach supplies the activity and flushes any waiting tip, and detach drops it. The activity
 * is held weakly, so one that is gone reads as absent.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import cn.zenrevik.base.util.ThreadUtils
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import java.lang.ref.WeakReference
import event.EventBus
import event.EventType
import player.listener.EmptyOnlineListener

object KickOutLoginTipMgr {

    //被踢 被注销的弹窗
    private var pendingTip: String? = null
    private var activityRef: WeakReference<Activity>? = null
    private val listener = LoginStatusListener()

    private fun setPendingTip(tip: String?) {
        pendingTip = tip
    }

    private fun showPendingTip() {
        val tip = pendingTip ?: return
        val activity = activityRef?.get() ?: return
        // Cleared before the dialog opens, so each tip is shown once; its button then opens the
        // login dialog.
        pendingTip = null
        DialogUtils.showRunnableDialog(activity, "乐听提示", tip) {
            dismissTipDialog(activity)
        }
    }
    private fun dismissTipDialog(context: Activity) {
        DialogUtils.showLoginDialog(context)
    }


    fun attach(activity: Activity) {
        ThreadUtils.logLazily { "KickOutLoginTipMgr#attach() must run in mainThread" }
        activityRef = WeakReference(activity)
        showPendingTip()
    }

    fun detach(activity: Activity) {
        ThreadUtils.logLazily { "KickOutLoginTipMgr#detach() must run in mainThread" }
        // Clears only when the stored activity is the one being detached, so a newer activity
        // attached in between stays.
        if (activityRef?.get() == activity) {
            activityRef = null
        }
    }

    fun registerListener() {
        EventBus.getInstance().addListener(EventType.USER_INFO_EVENT_COOKIE, listener)
    }

    private class LoginStatusListener : EmptyOnlineListener() {
        override fun onResult(retOK: Boolean, msg: String?, errorCode: Int) {
            // Codes 2 and 3 queue the same tip and 111 queues another; any other code clears a
            // waiting tip, so the call below then shows nothing.
            when {
                2 == errorCode -> {
                    setPendingTip("您的登录信息失效了，请重新登录")
                }

                111 == errorCode -> {
                    setPendingTip("账号已注销，请重新登录")
                }

                3 == errorCode -> {
                    setPendingTip("您的登录信息失效了，请重新登录")
                }

                else -> {
                    setPendingTip(null)
                }
            }
            showPendingTip()
        }
    }

}
