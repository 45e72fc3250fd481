package cn.zenrevik.unkeep.mod.userinfo.box;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.Map;

/**
 * Signs in with an account name and password (user name and token of the info), or with a uid
 * and sid handed over by a web page.
 */
public class NPLoginHandler extends BaseLoginHandler {
    private final UserInfo userInfo;

    public NPLoginHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected String getBaseUrl() {
        return UrlManagerUtils.getKwLoginUrl();
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("username", userInfo.getUserName());
        params.put("password", userInfo.getToken());
        params.put("uid", String.valueOf(userInfo.getUid()));
        params.put("sid", userInfo.getSid());
    }

    @Override
    protected String getLoginType() {
        return "kuwo";
    }
}
