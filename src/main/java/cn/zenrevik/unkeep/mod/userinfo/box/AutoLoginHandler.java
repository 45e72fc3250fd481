package cn.zenrevik.unkeep.mod.userinfo.box;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.Map;

/**
 * Signs the saved account in again: by uid and sid, or by open id and token.
 */
public class AutoLoginHandler extends BaseLoginHandler {
    private final UserInfo userInfo;
    private int autoLoginMode;

    public AutoLoginHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 0 signs in silently (at start or when the network returns), 1 on the user's request.
     */
    public void setAutoLoginMode(int autoLoginMode) {
        this.autoLoginMode = autoLoginMode;
    }

    @Override
    protected String getBaseUrl() {
        return UrlManagerUtils.getAutoLoginUrl();
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("uid", String.valueOf(userInfo.getUid()));
        params.put("sid", userInfo.getSid());
        params.put("openid", userInfo.getOpenId());
        params.put("token", userInfo.getToken());
        params.put("mode", String.valueOf(autoLoginMode));
    }

    @Override
    protected String getLoginType() {
        return UserInfo.AUTO_LOGIN_TYPE;
    }

    @Override
    protected boolean keepLoginOnNetworkError() {
        return true;
    }
}
