/*
 * Gives static entry points for login, logout, binding and user state, each forwarding to the one
 * UserInfoManager taken from LoginManager at class load, with most actions logged first. It also
 * declares listener and callback interfaces that are passed through to that manager, and an
 * initialized flag that it only stores. isLoggedIn is the one method with its own logic: when the
 * manager reports no valid login, it falls back to a uid and sid saved in preferences.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.LogSanitizer;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoController;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoManager;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;

import java.util.List;

import prefs.PreferenceHelper;
import app.list.request.VipFeatureCheckRequest;

/**
 * <b>功能：</b>用户信息Helper<br>
 */
public class UserInfoHelper {
    /**
     * All wrappers below forward to this one delegate. The delegate method called does not always
     * match the wrapper's name: isVip calls isBound. Check the target before changing a call.
     */
    private static final UserInfoManager delegate = LoginManager.getInstance();

    /**
     * Empty marker type; bind accepts any BaseListener and passes it on as is.
     */
    public interface BaseListener {
    }

    /**
     * Empty marker type; unbind passes any BaseCallback through.
     */
    public interface BaseCallback {
    }

    public interface LoginResultListener extends BaseListener {
        void onLoginResult(boolean success, String uid, String sid);
    }

    public interface LoginCallback {
        void onResult(boolean vip, String session);

        void onError(String type);
    }

    public interface BindResultListener extends BaseListener {
        void onBindResult(int result, String partnerType, String userId);

    }

    public interface UnbindCallback extends BaseCallback {
        void onResult(boolean result, String partnerId);
    }

    public interface ErrorCallback extends BaseCallback {
        void onError(int code, String message);
    }


    /**
     * Only setInitialized writes it; no other method here depends on it.
     */
    private static boolean initialized = false;

    public static void autoLogin() {
        KwLog.logInfo("UserInfoHelper", "autoLogin invoked");
        delegate.autoLogin();
    }

    public static void logout(String reason) {
        KwLog.logInfo("UserInfoHelper", "logout-reason invoked");
        delegate.logout(reason);
    }

    public static void loginByMobile(String phone, String ticket, String userId) {
        // The phone number is logged only after LogSanitizer.sanitize.
        KwLog.logInfo("UserInfoHelper", "[loginByMobile] invoked: " + LogSanitizer.sanitize(phone));
        delegate.login(phone, ticket, userId);
    }

    /**
     * Calls the delegate's two-argument logout, passing the listener for its result.
     */
    public static void addLogoutListener(String reason, UserInfoController.ResultCallback listener) {
        KwLog.logInfo("UserInfoHelper", "logout-reason-listener invoked");
        delegate.logout(reason, listener);
    }

    public static void requestUserInfo(VipFeatureCheckRequest request, LoginCallback callback) {
        // Forwards to refreshVipInfo without logging.
        delegate.refreshVipInfo(request, callback);
    }

    public static void clearCache() {
        delegate.clearLoginState();
    }

    public static void setAppId(String appId) {
        KwLog.logInfo("UserInfoHelper", "setAppId invoked appId: " + appId);
        delegate.setAppId(appId);
    }

    public static void login(String username, String password) {
        KwLog.logInfo("UserInfoHelper", "login invoked: " + username);
        delegate.login(username, password);
    }

    public static void loginByToken(String token) {
        KwLog.logInfo("UserInfoHelper", "loginByToken invoked");
        delegate.loginByToken(token);
    }

    public static void bind(String partnerId, String token, String mobile, BaseListener listener, String custom) {
        KwLog.logInfo("UserInfoHelper", "bind invoked partnerId: " + partnerId);
        delegate.bindAccount(partnerId, token, mobile, listener, custom);
    }

    public static void unbind(String token, String partnerId, String reason, String custom, BaseCallback callback, String scene) {
        KwLog.logInfo("UserInfoHelper", "unbind invoked partnerId: " + partnerId);
        delegate.unbind(token, partnerId, reason, custom, callback, scene);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        UserInfoHelper.initialized = initialized;
    }


    public static List<VipUserInfo> getVipUserInfos() {
        return delegate.getVipUserInfoList();
    }

    public static UserInfo getUserInfo() {
        return delegate.getUserInfo();
    }


    public static boolean isLoginSession() {
        // Returns the delegate's isVipExpired result.
        return delegate.isVipExpired();
    }

    public static boolean isVipChecked() {
        // Returns the delegate's isSvip result.
        return delegate.isSvip();

    }

    public static boolean isVip() {
        return delegate.isBound();
    }

    public static boolean isLoginValid() {
        // Returns the delegate's isVipUser, which isLoggedIn, isLogin and canOpenInPlace all build
        // on.
        return delegate.isVipUser();
    }

    /**
     * 是否已登录
     *
     * @return true = 已登录
     */
    public static boolean isLoggedIn() {
        // A valid login from the delegate returns at once; preferences are read only otherwise.
        boolean loginValid = UserInfoHelper.isLoginValid();
        if (loginValid)
            return true;
        // uid defaults to "0" and sid to empty, so missing keys count as logged out.
        String uid = PreferenceHelper.getString("", "login_uid", "0");
        String sid = PreferenceHelper.getString("", "login_sid", "");
        // Both values must be non-empty and not "0": uid "1024" with sid "0" gives false, while
        // uid "1024" with sid "ab" gives true.
        return !(TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid) || "0".equalsIgnoreCase(uid) || "".equalsIgnoreCase(sid) || "0".equalsIgnoreCase(sid));
    }

    public static boolean isLoggingIn() {
        // Forwards to the delegate's isLogin, not to this class's isLogin.
        return delegate.isLogin();
    }


    /**
     * Signed in, online or offline.
     */
    public static boolean isLogin() {
        // Unlike isLoggedIn, this skips the preference fallback, so a uid and sid saved on their
        // own do not count.
        return isLoginValid();
    }

    /**
     * A signed-in user's web pages carry the session, so they open in the page on screen; others
     * open in a new page.
     */
    public static boolean canOpenInPlace() {
        return isLoginValid();
    }
}
