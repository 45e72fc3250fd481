/*
 * Declares user account operations beyond BaseUserFeature: logging in by token, QR code, mobile or
 * stored data, logging out, and reading or caching user and VIP info.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import org.json.JSONObject;

import feature.BaseUserFeature;

public interface UserInfoController extends BaseUserFeature {
    void loginByToken(String appId, String token);

    boolean checkLoginStatus(@NonNull LoginCallback loginCallback);

    UserInfo getUserInfo();

    VipUserInfo getVipUserInfo();

    void onQrLoginSuccess(JSONObject data, boolean isWxLogin);

    boolean tryAutoLogin();

    void autoLogin();

    void onCloseVehicleCode(JSONObject data);

    void kwLogin(UserInfo userInfo);

    /**
     * resultCallback may be null; the two-argument logout takes no callback.
     */
    void logout(int logoutType, String reason, @Nullable ResultCallback resultCallback);

    void setToken(String token);

    void setUserInfo(UserInfo userInfo);

    void syncUserInfo();

    void loginByMobile(UserInfo userInfo);

    void logout(int logoutType, String reason);

    boolean isLogining();

    int getLoginType();

    int getUserType();

    VipUserInfo getCachedVipUserInfo();

    /**
     * Callback passed to logout, exposing a type and receiving two boolean flags.
     */
    public interface ResultCallback {
        int getType();

        void onResult(boolean first, boolean second);
    }
}
