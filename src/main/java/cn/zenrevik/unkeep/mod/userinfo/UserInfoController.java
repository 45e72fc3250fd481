package cn.zenrevik.unkeep.mod.userinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import org.json.JSONObject;

import feature.BaseUserFeature;

/**
 * User session and profile state, covering token, parsing of server user JSON, saving, syncing and
 * VIP info.
 */
public interface UserInfoController extends BaseUserFeature {
    void bindThirdParty(String first, String second);

    boolean checkPermission(@NonNull LoginCallback loginCallback);

    UserInfo getUserInfo();

    VipUserInfo getVipUserInfo();

    void handleServerResponse(JSONObject jsonObject, boolean flag);

    boolean isBindingPhone();

    void logoutUser();

    void parseUserJson(JSONObject jsonObject);

    void saveUserInfo(UserInfo userInfo);

    /**
     * resultCallback is nullable, so implementations must check it before reporting.
     */
    void sendVerifyCode(int type, String phone, @Nullable ResultCallback resultCallback);

    void setToken(String token);

    void setUserInfo(UserInfo userInfo);

    void syncUserInfo();

    void updateUserInfo(UserInfo userInfo);

    void showMessage(int code, String message);

    boolean isSessionValid();

    int getLoginType();

    int getUserType();

    VipUserInfo getCachedVipUserInfo();

    /**
     * Carries a code together with a two-flag result back to the caller.
     */
    public interface ResultCallback {
        int getType();

        void onResult(boolean first, boolean second);
    }
}
