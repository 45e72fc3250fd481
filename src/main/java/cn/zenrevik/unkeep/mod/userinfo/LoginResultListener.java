package cn.zenrevik.unkeep.mod.userinfo;

import org.json.JSONObject;

/**
 * Goes with a failed sign-in: whether the account state held so far is kept (for example when
 * only the network failed). Also reads the replies of the QR sign-in.
 */
public class LoginResultListener {
    private final boolean keepLogin;

    public LoginResultListener(boolean keepLogin) {
        this.keepLogin = keepLogin;
    }

    public boolean shouldKeepLogin() {
        return keepLogin;
    }

    /**
     * A reply code and the data that goes with it.
     */
    public static class Result {
        public int code = -1;
        public JSONObject data;
    }

    /**
     * {"code":200,"data":{...}} of the ticket QR check; an unreadable reply gives code -1.
     */
    public static Result parseTicketResult(String json) {
        return parse(json, "code");
    }

    /**
     * {"status":0,"data":{...}} of the token QR check; an unreadable reply gives code -1.
     */
    public static Result parseTokenResult(String json) {
        return parse(json, "status");
    }

    private static Result parse(String json, String codeKey) {
        Result result = new Result();
        try {
            JSONObject root = new JSONObject(json);
            result.code = root.optInt(codeKey, -1);
            result.data = root.optJSONObject("data");
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }
}
