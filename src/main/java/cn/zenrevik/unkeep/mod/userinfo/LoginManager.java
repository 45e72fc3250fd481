package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.VipUserInfo;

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
