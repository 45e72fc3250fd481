/*
 * Sends one sign-in request and applies the reply. start() has the subclass fill the parameters
 * and builds the URL on the caller's thread. A worker thread then makes a blocking request with a
 * 10 s timeout and posts the reply to the main looper. There onResponse drops the reply if
 * cancel() already ran; otherwise it either saves and installs the account or goes through fail().
 * In both cases the user-info observers hear the result before the UserInfoCallback does.
 * Subclasses supply the base URL, parameters and login type, and may override
 * keepLoginOnNetworkError.
 */
package cn.zenrevik.unkeep.mod.userinfo.box;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorCode.LoginErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.HomeRecommendView;
import cn.zenrevik.unkeep.mod.userinfo.LoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;
import cn.zenrevik.unkeep.mod.userinfo.LoginResultListener;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoCallback;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one sign-in request to the sign-in server and applies its answer. The request carries its
 * parameters as one URL-encoded query in q; the answer is JSON:
 * {"result":"ok","uid":..,"sid":"..","username":"..","nickname":"..","headpic":".."} or
 * {"result":"fail","code":..,"msg":"..","errType":".."}. On success the account is signed in
 * (online) and saved; either way the user-info observers hear the result.
 */
abstract class BaseLoginHandler extends LoginHandler {
    /**
     * One Handler on the main looper is shared by every handler, so onResponse, fail and the
     * callback always run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The URL up to and including "q=".
     */
    protected abstract String getBaseUrl();

    /**
     * The order in which keys are put here is the order they appear in the query.
     */
    protected abstract void putParams(Map<String, String> params);

    /**
     * Stored as the login type of the account that is saved and set on success.
     */
    protected abstract String getLoginType();

    /**
     * Whether a failed request keeps the account state held so far (auto sign-in keeps the
     * offline account when the network fails).
     */
    protected boolean keepLoginOnNetworkError() {
        // By default a failed request passes keepLogin false to the callback; this value is read
        // only on the HTTP-error path.
        return false;
    }

    @Override
    public void start(final UserInfoCallback callback) {
        // LinkedHashMap keeps the insertion order of putParams, so the query text is the same for
        // the same parameters.
        Map<String, String> params = new LinkedHashMap<>();
        putParams(params);
        final String url = getBaseUrl() + encode(params);
        new Thread(() -> {
            HttpClient client = new HttpClient();
            client.setTimeout(10000L);
            HttpResult result = client.requestSync(url);
            // The reply is handed to the main thread before anything reads cancelled or touches
            // the account.
            mainHandler.post(() -> onResponse(result, callback));
        }, "LoginHandler").start();
    }

    /**
     * Encodes in two steps: each value is encoded and joined as key=value with '&'. The whole
     * query is then encoded again by URLEncoder so that it fits as the single value after "q=".
     * For example, a=1&b=2 becomes a%3D1%26b%3D2. An empty map gives an empty string.
     */
    static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(StringUtils.encode(entry.getValue(), "utf-8"));
        }
        try {
            return URLEncoder.encode(query.toString(), "utf-8");
        } catch (Exception e) {
            // If the outer encoding throws, the URL becomes the base URL with nothing after "q=".
            return "";
        }
    }

    private void onResponse(HttpResult result, UserInfoCallback callback) {
        // A cancel() that runs before this point means neither the observers nor the callback hear
        // anything. A cancel() after this point changes nothing.
        if (cancelled) {
            return;
        }
        // A missing result, a non-ok HTTP status and an empty body are all reported as HTTPERROR
        // with errType "http".
        if (result == null || !result.isOk() || TextUtils.isEmpty(result.getDataString())) {
            LoginErrorCode error = LoginErrorCode.HTTPERROR;
            fail(callback, error.getCode(), error.getMessage(), "http", keepLoginOnNetworkError());
            return;
        }
        try {
            JSONObject json = new JSONObject(result.getDataString());
            // Any "result" other than "ok", including a missing one, is a server refusal. Code and
            // msg fall back to PARAMERROR's, errType is an empty string when absent, and keepLogin
            // is false.
            if (!"ok".equals(json.optString("result"))) {
                fail(callback, json.optInt("code", LoginErrorCode.PARAMERROR.getCode()),
                        json.optString("msg", LoginErrorCode.PARAMERROR.getMessage()), json.optString("errType"), false);
                return;
            }
            // Missing fields become 0 or empty strings rather than failing the parse.
            UserInfo info = new UserInfo();
            info.setUid(json.optInt("uid"));
            info.setSid(json.optString("sid"));
            info.setUserName(json.optString("username"));
            info.setNickName(json.optString("nickname"));
            info.setHeadImageUrl(json.optString("headpic"));
            info.setLoginType(getLoginType());
            info.setLoginStatus(UserInfo.STATUS_ONLINE);
            // The account is saved and installed in LoginManager before anyone is told, so both
            // the observers and the callback see it already signed in.
            UserInfoDataRWHelper.saveUserInfo(info);
            LoginManager.getInstance().setUserInfo(info);
            LoginErrorCode success = LoginErrorCode.SUCCESS;
            HomeRecommendView.notifyLoginResult(true, success.getCode(), success.getMessage());
            callback.onLoginResult(true, success.getMessage(), null, null);
        } catch (Exception e) {
            // An unreadable body ends here as PARAMERROR with errType "parse".
            KwLog.logError("LoginHandler", "parse failed: " + e.getMessage());
            LoginErrorCode error = LoginErrorCode.PARAMERROR;
            fail(callback, error.getCode(), error.getMessage(), "parse", false);
        }
    }

    /**
     * Observers hear first, then the callback gets the message, errType and a LoginResultListener
     * carrying keepLogin.
     */
    private void fail(UserInfoCallback callback, int code, String msg, String errType, boolean keepLogin) {
        HomeRecommendView.notifyLoginResult(false, code, msg);
        callback.onLoginResult(false, msg, errType, new LoginResultListener(keepLogin));
    }
}
