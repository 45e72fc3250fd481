/*
 * Signs in through the auto sign-in URL with only an open id and a token. It leaves
 * keepLoginOnNetworkError at its default, so a network failure does not keep the account state
 * held so far.
 */
package cn.zenrevik.unkeep.mod.userinfo.box;

import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.Map;

/**
 * Signs in with a token that another app (the car's account) handed over.
 */
public class LoginByTokenHandler extends BaseLoginHandler {
    private final String openId;
    private final String token;

    public LoginByTokenHandler(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    @Override
    protected String getBaseUrl() {
        return UrlManagerUtils.getAutoLoginUrl();
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // Only these two keys go into the query, openid before token.
        params.put("openid", openId);
        params.put("token", token);
    }

    @Override
    protected String getLoginType() {
        // The literal "token" becomes the saved account's login type.
        return "token";
    }
}
