/*
 * Decides whether playback may go ahead based only on the login state. When it may not, it calls
 * openVipPageByTag on the active main activity, if there is one.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

public final class PlayPermissionChecker {
    public final boolean checkPlayPermission(Context context,
                                             boolean cancelableDialog,
                                             int toastResId,
                                             boolean checkDownability,
                                             String from) {
        KwLog.logWarn("play_checker", "isUserCanPlay from : " + from);

        boolean login = UserInfoHelper.isLoginSession();
        boolean logging = UserInfoHelper.isLoggingIn();

        // When not logged in, the check blocks if the dialog is cancelable or no login is
        // underway. For example, logged out with a login in progress and a non-cancelable request
        // returns true. Logged in always returns true.
        if (!login) {
            if (cancelableDialog || !logging) {
                MainActivity activity = MainActivity.getActiveInstance();
                if (activity != null) {
                    activity.openVipPageByTag(from, false);
                }
                return false;
            }
        }

        return true;
    }

    public final boolean checkListenQualityPermission(Context context,
                                                      boolean cancelable,
                                                      String from) {
        // Always takes the non-cancelable path, so a login in progress lets this check pass.
        return checkPlayPermission(context, false,
            R.string.dialog_vip_open_listen_quality_tips, false, from);
    }
}
