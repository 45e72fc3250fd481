/*
 * Base for logout handlers, holding the user and logout type fixed at construction plus credential
 * strings that can be set later.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;

public abstract class BaseLogoutHandler {
    protected String cookie;
    protected String extraInfo;
    protected final int logoutType;
    protected String reserved;
    protected String sessionKey;
    protected final UserInfo userInfo;

    public BaseLogoutHandler(UserInfo userInfo, int logoutType) {
        this.userInfo = userInfo;
        this.logoutType = logoutType;
    }

    /**
     * Overwrites all three credentials at once; reserved is left unchanged.
     */
    public void setCredentials(String cookie, String sessionKey, String extraInfo) {
        this.cookie = cookie;
        this.sessionKey = sessionKey;
        this.extraInfo = extraInfo;
    }
}
