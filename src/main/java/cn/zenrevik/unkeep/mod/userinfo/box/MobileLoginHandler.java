package cn.zenrevik.unkeep.mod.userinfo.box;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.Map;

/**
 * Signs in with a phone number and the SMS code sent to it: the info carries the phone number as
 * its user name, the code as its token and the send receipt (tm) as its open id.
 */
public class MobileLoginHandler extends BaseLoginHandler {
    private final UserInfo userInfo;

    public MobileLoginHandler(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected String getBaseUrl() {
        return UrlManagerUtils.getSmsLoginUrl();
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("mobile", userInfo.getUserName());
        params.put("code", userInfo.getToken());
        params.put("tm", userInfo.getOpenId());
    }

    @Override
    protected String getLoginType() {
        return UserInfo.LOGIN_TYPE_PHONE;
    }
}
