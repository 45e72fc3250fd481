/*
 * Declares account operations: binding and unbinding, several login paths, logout, and queries on
 * login and VIP status.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.List;

import app.list.request.VipFeatureCheckRequest;

public interface UserInfoManager {
    void bindAccount(String account, String password, String type, UserInfoHelper.BaseListener baseListener, String extra);

    void clearLoginState();

    UserInfo getUserInfo();

    /**
     * Returns a list of VIP records rather than one.
     */
    List<VipUserInfo> getVipUserInfoList();

    boolean isBound();

    boolean isLogin();

    boolean isSvip();

    boolean isVipExpired();

    boolean isVipUser();

    /**
     * Overloaded login: three strings of phone, ticket and code, or user name and password.
     */
    void login(String phone, String ticket, String code);

    void login(String userName, String password);

    void autoLogin();

    /**
     * Deprecated; the VIP check request and a LoginCallback are passed in.
     */
    @Deprecated
    void refreshVipInfo(VipFeatureCheckRequest vipFeatureCheckRequest, UserInfoHelper.LoginCallback vipInfoCallback);

    void unbind(String token, String partnerId, String reason, String custom, UserInfoHelper.BaseCallback callback, String scene);

    /**
     * This overload takes only a reason and no result callback.
     */
    void logout(String reason);

    /**
     * The logout's result comes back through UserInfoController.ResultCallback.
     */
    void logout(String reason, UserInfoController.ResultCallback resultCallback);

    void setAppId(String appId);

    void loginByToken(String token);
}
