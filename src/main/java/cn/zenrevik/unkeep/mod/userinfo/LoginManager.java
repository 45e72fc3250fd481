package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.VipUserInfo;

import org.json.JSONObject;

import app.manager.ServiceHub;

/**
 * The signed-in account, as ServiceHub holds it. The names that callers use here map onto the
 * UserInfoController operations that do the work.
 */
public interface LoginManager extends UserInfoController, UserInfoManager {

    static LoginManager getInstance() {
        return ServiceHub.getLoginMgr();
    }

    /**
     * The uid while signed in (online or offline), otherwise 0.
     */
    default int getUserId() {
        return getUserType();
    }

    /**
     * Starts a silent auto sign-in; false when it could not start.
     */
    default boolean tryAutoLogin() {
        return isBindingPhone();
    }

    default boolean isLogining() {
        return isSessionValid();
    }

    /**
     * Signs in with the result of a scanned QR code.
     */
    default void onQrLoginSuccess(JSONObject data, boolean isWxLogin) {
        handleServerResponse(data, isWxLogin);
    }

    /**
     * The vehicle-code page closed with its result: sign in with it.
     */
    default void onCloseVehicleCode(JSONObject data) {
        parseUserJson(data);
    }

    default VipUserInfo getVipInfo() {
        return getVipUserInfo();
    }

    default VipUserInfo getLocalVipInfo() {
        return getCachedVipUserInfo();
    }

    /**
     * The account changed from outside (a web page): the user-info observers hear it.
     */
    default void notifyChanged() {
        HomeRecommendView.notifyLoginState(true, "changed");
    }
}
