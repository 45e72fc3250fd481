/*
 * Handles car entrance requests delivered in a Bundle, where the "key_action" value selects the
 * bind or unbind flow. Both flows need the active MainActivity and do nothing without one. Binding
 * shows a toast when a login is already valid and a login dialog otherwise. Unbinding asks for
 * confirmation in a two-button dialog, and only on the positive button does it notify the login
 * change, log out and run the config cleanup.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.auto.ServiceLocator;

public class CarEntranceHelper {

    public static boolean isCarAction(String action) {
        // Calling equals on the literal makes a null action return false.
        return "cn.zenrevik.music.car.actions".equals(action);
    }

    public static void handleEntrance(Bundle params) {
        if (params == null) {
            return;
        }

        // Only the exact, case-sensitive values "unbind" and "bind" trigger anything; any other
        // action is logged and ignored.
        String action = params.getString("key_action");
        params.getString("source");

        KwLog.logWarn("KWEntrance", "action : " + action);

        if (action == null) {
            return;
        }

        if(action.equals("unbind")){
            showUnbindDialog();
        } else if(action.equals("bind")){
            showBindDialog();
        }
    }

    static void showBindDialog(){
        MainActivity activity = MainActivity.getActiveInstance();
        if (activity == null) {
            return;
        }

        if (UserInfoHelper.isLoginValid()) {
            ToastUtils.postToastForced("已绑定");
        } else {
            DialogUtils.showLoginDialog(activity);
        }
    }

    static void showUnbindDialog(){
        MainActivity activity = MainActivity.getActiveInstance();
        if (activity == null) {
            return;
        }
        if (!UserInfoHelper.isLoginValid()) {
            ToastUtils.postToastForced("未绑定");
        } else {
            DialogUtils.showAlertDialogTwo(activity,
                    "星河提示",
                    "是否确定退出登录？",
                    "确定",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The dialog closes for either button; the logout steps below run only
                            // on the positive one, in the order notify, log out, clean up.
                            dialogInterface.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                KwCarPlay.notifyLoginChange(1);
                                UserInfoHelper.logout("KWEntrance-onClick");
                                ServiceLocator.configHolder.logoutCleanup();
                            }
                        }
                    });
        }
    }
}
