package bind;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import prefs.PreferenceHelper;

/**
 * Binds the signed-in account to this car. Binding is needed once, until a bind succeeds; the
 * result is kept under appconfig/account_bound.
 */
public final class LoginBinder {
    private static final String KEY_BOUND = "account_bound";

    private LoginBinder() {
    }

    public static boolean isBindNeeded() {
        return !PreferenceHelper.getBoolean("appconfig", KEY_BOUND, false);
    }

    public static void startBind() {
        UserInfoHelper.bind(DeviceUtils.fetchDeviceId(), PreferenceHelper.getString("", "login_sid", ""), "",
                new UserInfoHelper.LoginResultListener() {
                    @Override
                    public void onLoginResult(boolean success, String uid, String sid) {
                        if (success) {
                            PreferenceHelper.putBoolean("appconfig", KEY_BOUND, true, false);
                        }
                    }
                }, "");
    }
}
