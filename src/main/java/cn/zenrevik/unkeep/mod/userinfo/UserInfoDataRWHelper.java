package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.StringUtils;
import prefs.PreferenceHelper;

/**
 * Keeps the signed-in account in the preferences: uid and sid under login_uid / login_sid (which
 * the request classes read too), the rest under the "user" section.
 */
public final class UserInfoDataRWHelper {
    private UserInfoDataRWHelper() {
    }

    /**
     * The saved account, offline (status 2) when a uid and sid are saved, else an empty one.
     */
    public static UserInfo loadUserInfo() {
        UserInfo info = new UserInfo();
        int uid = StringUtils.toIntOrDefault(PreferenceHelper.getString("", "login_uid", "0"), 0);
        String sid = PreferenceHelper.getString("", "login_sid", "");
        info.setUid(uid);
        info.setSid(sid);
        info.setUserName(PreferenceHelper.getString("user", "user_name", ""));
        info.setNickName(PreferenceHelper.getString("user", "nick_name", ""));
        info.setHeadImageUrl(PreferenceHelper.getString("user", "head_url", ""));
        info.setLoginType(PreferenceHelper.getString("user", "login_type", ""));
        if (uid > 0 && !TextUtils.isEmpty(sid)) {
            info.setLoginStatus(UserInfo.STATUS_OFFLINE);
        }
        return info;
    }

    public static void saveLoginInfo(String uid, String sid, boolean flush) {
        PreferenceHelper.putString("", "login_uid", uid, flush);
        PreferenceHelper.putString("", "login_sid", sid == null ? "" : sid, flush);
    }

    public static void saveUserInfo(UserInfo info) {
        saveLoginInfo(String.valueOf(info.getUid()), info.getSid(), false);
        PreferenceHelper.putString("user", "user_name", info.getUserName(), false);
        PreferenceHelper.putString("user", "nick_name", info.getNickName(), false);
        PreferenceHelper.putString("user", "head_url", info.getHeadImageUrl(), false);
        PreferenceHelper.putString("user", "login_type", info.getLoginType(), false);
    }

    /**
     * Forgets the saved account; the given info is what remains (normally an empty one).
     */
    public static void clearUserInfo(UserInfo info, boolean flush) {
        saveLoginInfo("0", "", flush);
        PreferenceHelper.putString("user", "user_name", "", flush);
        PreferenceHelper.putString("user", "nick_name", "", flush);
        PreferenceHelper.putString("user", "head_url", "", flush);
        PreferenceHelper.putString("user", "login_type", info == null ? "" : info.getLoginType(), flush);
    }
}
