/*
 * Signs in through the auto sign-in URL with fields read from a JSON object. All three keys (uid,
 * sid, ticket) are always sent, and any that are absent go as empty strings. The flag given at
 * construction picks which of two login types is recorded.
 */
package cn.zenrevik.unkeep.mod.userinfo.box;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.UrlManagerUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Signs in with what a scanned QR code returned: its uid and sid, or its ticket.
 */
public class QrLoginHandler extends BaseLoginHandler {
    private final JSONObject data;
    private final boolean isWechat;

    public QrLoginHandler(JSONObject data, boolean isWechat) {
        // A null object is replaced by an empty one, so putParams never sees null and sends three
        // empty values.
        this.data = data == null ? new JSONObject() : data;
        this.isWechat = isWechat;
    }

    @Override
    protected String getBaseUrl() {
        return UrlManagerUtils.getAutoLoginUrl();
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // optString returns "" for a missing key and turns a numeric uid into its text.
        params.put("uid", data.optString("uid"));
        params.put("sid", data.optString("sid"));
        params.put("ticket", data.optString("ticket"));
    }

    @Override
    protected String getLoginType() {
        // Records one login type for a true flag and the other for false; the request itself is
        // the same either way.
        return isWechat ? UserInfo.LOGIN_TYPE_WEIXIN : UserInfo.LOGIN_TYPE_QQ;
    }
}
