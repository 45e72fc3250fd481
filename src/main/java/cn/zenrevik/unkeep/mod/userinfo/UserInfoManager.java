package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

import app.list.request.VipFeatureCheckRequest;

/**
 * Account operations for the current user: login, registration, binding, password and profile
 * changes, and VIP state queries.
 */
public interface UserInfoManager {
    void bindAccount(String account, String password, String type, UserInfoHelper.BaseListener baseListener, String extra);

    void clearLoginState();

    UserInfo getUserInfo();

    List<VipUserInfo> getVipUserInfoList();

    boolean isBound();

    boolean isLogin();

    boolean isSvip();

    boolean isVipExpired();

    boolean isVipUser();

    void login(String account, String password, String extra);

    void modifyPassword(String oldPassword, String newPassword);

    void refreshUserInfo();

    /**
     * Marked deprecated, so new callers should not rely on it.
     */
    @Deprecated
    void refreshVipInfo(VipFeatureCheckRequest vipFeatureCheckRequest, UserInfoHelper.LoginCallback vipInfoCallback);

    void register(String account, String password, String code, String type, UserInfoHelper.BaseCallback baseCallback, String extra);

    void removeAccount(String account);

    /**
     * The result for the given uid comes back through UserInfoController.ResultCallback.
     */
    void requestUserInfo(String uid, UserInfoController.ResultCallback resultCallback);

    void setNickname(String nickname);

    void updatePhone(String phone);
}
