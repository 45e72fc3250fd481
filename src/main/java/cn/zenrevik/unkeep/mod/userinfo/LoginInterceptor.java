package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Decides whether a sign-in of the given kind may not start now; true stops it.
 */
public interface LoginInterceptor {
    boolean intercept(UserInfo info, int actType);
}
