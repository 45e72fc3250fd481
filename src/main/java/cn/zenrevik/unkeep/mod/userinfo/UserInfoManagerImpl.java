/*
 * Holds the current user's sign-in state and runs sign-in, sign-out and session checks against the
 * server. Public entry points post their work to the main thread. There a start method cancels any
 * login in progress, runs the shared interceptor, and gives a new LoginHandler the onLoginResult
 * callback. That callback clears the in-progress flag and, on success, refreshes VIP data and
 * starts a five-minute poll whose ticks re-validate an online session. A network-state observer
 * registered in init moves the user between online and offline, and logout clears local state
 * before it calls the server on a network thread.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.PreferenceStore;
import cn.zenrevik.application.App;
import app.charge.VipBindCallback;
import app.charge.VipBindTask;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AssertUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.inner.ErrorCode.LoginErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.LoginByTokenHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.MobileLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.NPLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.QrLoginHandler;
import vip.VipManager;
import app.list.request.VipFeatureCheckRequest;
import player.listener.EmptyPlayerListener;
import prefs.PreferenceHelper;
import event.EventBus;
import event.EventType;
import listener.SongListListener;

import java.io.IOException;
import java.util.List;

import kotlin.Unit;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Also serves as the TimerListener of its own poll timer, so onTimerTick is called back by the
 * timer built in the constructor.
 */
public class UserInfoManagerImpl implements LoginManager, KwTimer.TimerListener {
    private static final String TAG = "UserInfoMgrImpl";

    /**
     * The current user. The constructor sets it non-null, and updateUserInfo swaps a null argument
     * for an empty UserInfo. The interceptor lets a login begin only while its status is 0 or
     * STATUS_OFFLINE.
     */
    private UserInfo userInfo;
    /**
     * The handler of the login now running. Each start method sets it. cancelCurLogin cancels it,
     * and onLoginResult cancels it and then sets it to null.
     */
    private LoginHandler currentLoginHandler;
    /**
     * Set by onLoginStart and cleared by onLoginResult or onCancel. It is volatile, so isLogining
     * sees the latest write from any thread.
     */
    private volatile boolean doingLogin = false;
    /**
     * Makes initUserInfo run its body at most once per instance, even when syncUserInfo is called
     * again.
     */
    private boolean initialized = false;

    /**
     * Registered in init for NETWORK_STATE_CHANGED, so the first argument of onPlayingChanged
     * carries the network state rather than a playback state.
     */
    private final EmptyPlayerListener appObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayingChanged(boolean isOk, boolean isPlay) {
            KwLog.logDebug(TAG, "LOGIN---" + "AppObserver-IAppObserver_NetworkStateChanged"
                    + "-state:" + isOk
                    + " getLoginStatus():" + UserInfoManagerImpl.this.getLoginType());
            // On network loss, a user with any non-zero login status is moved offline. A user
            // already at status 0 is left alone.
            if (!isOk) {
                if (UserInfoManagerImpl.this.getLoginType() != 0) {
                    UserInfoManagerImpl.this.changeToOffLineLogin();
                }
            } else {
                // On every network recovery changeToOnLineLogin runs. It decides for itself
                // whether anything changes, for example a silent auto-login for an offline user.
                UserInfoManagerImpl.this.changeToOnLineLogin();
            }
        }
    };

    /**
     * Shared gate for every login path. Returning true blocks the login, and the checks run in a
     * fixed order: a login already running, a null info, no network, and then a current status
     * other than 0 or offline. Each block except the first, for act type 1, reports a
     * LoginErrorCode to HomeRecommendView.
     */
    private final LoginInterceptor loginInterceptor = new LoginInterceptor() {
        @Override
        public boolean intercept(UserInfo info, int actType) {
            if (doingLogin) {
                KwLog.logDebug(TAG, "LOGIN---"
                        + "is doing login actType:+" + actType + ">>return");
                // Act type 1 is what both auto-login paths pass, so an auto-login that hits a
                // running login is dropped without telling the UI.
                if (actType != 1) {
                    LoginErrorCode error = LoginErrorCode.LOGINING;
                    HomeRecommendView.notifyLoginResult(false, error.getCode(), error.getMessage());
                }
                return true;
            } else if (info == null) {
                KwLog.logDebug(TAG, "LOGIN---" + "userInfo is null>>return");
                LoginErrorCode error = LoginErrorCode.PARAMERROR;
                HomeRecommendView.notifyLoginResult(false, error.getCode(), error.getMessage());
                return true;
            } else if (!NetworkUtils.isNetworkAvailable()) {
                KwLog.logDebug(TAG, "LOGIN---" + "!NetworkStateUtil.isAvaliable()>>return");
                LoginErrorCode error = LoginErrorCode.HTTPERROR;
                HomeRecommendView.notifyLoginResult(false,
                        error.getCode(), error.getMessage());
                return true;
            } else if (userInfo.getLoginStatus() != 0 &&
                    UserInfo.STATUS_OFFLINE != userInfo.getLoginStatus()) {
                KwLog.logDebug(TAG, "LOGIN---" + "already login, exit>>return");
                LoginErrorCode error = LoginErrorCode.READYLOGIN;
                HomeRecommendView.notifyLoginResult(false,
                        error.getCode(), error.getMessage());
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Drives the session poll. startTimer starts it with the poll delay, and stopTimer stops it
     * only if it is running.
     */
    @NonNull
    private final KwTimer timer;

    /**
     * init registers the network observer here, so release must be called to unregister it when
     * this instance is dropped.
     */
    public UserInfoManagerImpl() {
        userInfo = new UserInfo();
        timer = new KwTimer(this);
        init();
        KwLog.logDebug(TAG, "LOGIN---" + "UserInfoMgrImpl()-hashCode:" + hashCode());
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // The field is replaced and persisted on the main thread through updateUserInfo, so a
        // caller must not expect getUserInfo to reflect the change at once.
        ThreadUtils.runOnMainThread(() -> updateUserInfo(userInfo));
    }

    @Override
    public void loginByMobile(UserInfo userInfo) {
        KwLog.logDebug(TAG, "LOGIN---" + "mobileLogin");
        // startMobileLogin cancels any running login before the interceptor runs, so a new mobile
        // login replaces a pending one.
        ThreadUtils.runOnMainThread(() -> startMobileLogin(userInfo));
    }

    @Override
    public void logout(int actType, String reason,
                       @Nullable ResultCallback callback) {
        KwLog.logDebug(TAG, "LOGIN---" + "doLogout-type:" + actType +
                " reason:" + reason + " listener:" + callback);
        // doLogout cancels any running login and then calls the cloud only for an online or
        // offline user. Otherwise the callback gets (false, false).
        ThreadUtils.runOnMainThread(() -> doLogout(actType, reason, callback));
    }

    @Override
    public boolean checkLoginStatus(@NonNull LoginCallback callback) {
        // The returned value only says whether a validation request was sent. The outcome arrives
        // later through the callback.
        return validateLoginStatus(callback);
    }

    @Override
    public void setToken(String token) {
        // Logs out with type 2, and the token string is passed along as the logout reason.
        logout(2, token);
    }

    @Override
    public void logout(int logoutType, String reason) {
        // A null callback means the caller hears nothing back. The cloud logout still runs when
        // the status allows it.
        logout(logoutType, reason, null);
    }

    @Override
    public void loginByToken(String appId, String token) {
        KwLog.logDebug(TAG, "LOGIN---" + "loginByToken-appId-token");
        // The given app id is passed to LoginByTokenHandler as the open id.
        ThreadUtils.runOnMainThread(() -> startTokenLogin(appId, token));
    }

    @Override
    public boolean tryAutoLogin() {
        KwLog.logDebug(TAG, "LOGIN---" + "autoLoginWithoutNotify()");
        // Unlike autoLogin, this runs on the calling thread and returns at once whether a silent
        // auto-login was started.
        return autoLoginSilently();
    }

    @Override
    public void onQrLoginSuccess(JSONObject rawJson, boolean isWxLogin) {
        KwLog.logDebug(TAG, "LOGIN---" + "scanQRLogin-useWXQR:" + isWxLogin);
        // Both WeChat and other QR results go through QrLoginHandler, with the flag passed along.
        ThreadUtils.runOnMainThread(() -> startScanQrLogin(isWxLogin, rawJson));
    }

    @Override
    public void syncUserInfo() {
        // Only the first call per instance loads the stored user; later calls return from
        // initUserInfo at once.
        ThreadUtils.runOnMainThread(this::initUserInfo);
    }

    @NonNull
    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public VipUserInfo getVipUserInfo() {
        // Returns the first entry in VipManager's live list whose vipType is "vip" and whose state
        // is 0, or null when there is none or the list is null.
        List<VipUserInfo> vipDataList = VipManager.getInstance()
                .getVipInfoList();
        if (userInfo != null && vipDataList != null) {
            for (int i = 0; i < vipDataList.size(); i++) {
                if ("vip".equals(vipDataList.get(i).vipType)
                        && vipDataList.get(i).state == 0) {
                    return vipDataList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public VipUserInfo getCachedVipUserInfo() {
        // Same search over the cached list, except that an entry qualifies through isValid()
        // rather than state 0.
        List<VipUserInfo> vipDataList = VipManager.getInstance()
                .getCachedVipInfoList();
        if (userInfo != null && vipDataList != null) {
            for (int i = 0; i < vipDataList.size(); i++) {
                if ("vip".equals(vipDataList.get(i).vipType)
                        && vipDataList.get(i).isValid()) {
                    return vipDataList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isLogining() {
        return doingLogin;
    }

    @Override
    public int getUserType() {
        if (userInfo == null) {
            return 0;
        }
        // Statuses 1 and 2 return the uid itself, so a user signed in with uid 42 gives 42. Any
        // other status gives 0, and isVipUser tests for a value above 0.
        if (1 == userInfo.getLoginStatus() ||
                2 == userInfo.getLoginStatus()) {
            return userInfo.getUid();
        }
        return 0;
    }

    @Override
    public int getLoginType() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getLoginStatus();
    }

    @Override
    public void autoLogin() {
        // Posted to the main thread. doAutoLogin cancels any running login first, unlike
        // tryAutoLogin.
        ThreadUtils.runOnMainThread(() -> doAutoLogin());
    }

    @Override
    public void onCloseVehicleCode(JSONObject rawJson) {
        // A close-vehicle code is handled as a non-WeChat QR login.
        onQrLoginSuccess(rawJson, false);
    }

    @Override
    public void kwLogin(UserInfo userInfo) {
        KwLog.logDebug(TAG, "LOGIN---" + "kwLogin");
        // Account and password sign-in, run by NPLoginHandler after the same cancel-and-intercept
        // steps as the other start methods.
        ThreadUtils.runOnMainThread(() -> startKwLogin(userInfo));
    }

    @Override
    public void init() {
        KwLog.logDebug(TAG, "LOGIN---" + "UserInfoMgrImpl()" + "-init()-" + hashCode());
        // release unregisters this same observer instance, so both calls must use appObserver.
        EventBus.getInstance().register(EventType.NETWORK_STATE_CHANGED, appObserver);
    }

    @Override
    public void onTimerTick(KwTimer timer) {
        // A fresh UserInfo stands in only for the log line, which shows the sid as *** or empty
        // and never in clear.
        UserInfo temp = userInfo;
        if (temp == null) {
            temp = new UserInfo();
        }
        KwLog.logDebug(TAG, "LOGIN---" + "onTimer-uid:" + temp.getUid()
                + " sid:" + (TextUtils.isEmpty(temp.getSid()) ? "" : "***"));
        // Only an online session is re-validated on each tick. An offline or signed-out user lets
        // the tick pass without a request.
        if (userInfo != null && userInfo.getLoginStatus() == UserInfo.STATUS_ONLINE) {
            validateLoginStatus(null);
        }
    }

    @Override
    public void release() {
        KwLog.logDebug(TAG, "LOGIN---" + "UserInfoMgrImpl()-release()-" + hashCode());
        // Removes the network observer added in init; after this, network changes no longer switch
        // the user online or offline.
        EventBus.getInstance().unregister(EventType.NETWORK_STATE_CHANGED, appObserver);
    }

    /**
     * Unlike doAutoLogin, this does not cancel a running login first. The interceptor's
     * in-progress check then blocks it, and since the act type is 1 no notification is sent.
     */
    private boolean autoLoginSilently() {
        KwLog.logDebug(TAG, "LOGIN---" + "autoLoginButNoLoginNotify()");
        ThreadUtils.logLazily(() -> autoLoginMainThreadMsg());
        if (userInfo == null) {
            setUserInfo(UserInfoDataRWHelper.loadUserInfo());
        }
        // A missing uid with no open id and token reports PARAMERROR and returns false before the
        // interceptor runs.
        if (!isAutoLoginAvailable(userInfo)) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "doAutoLoginButNoLoginNotify| error uid=0");
            LoginErrorCode error = LoginErrorCode.PARAMERROR;
            HomeRecommendView.notifyLoginResult(false, error.getCode(),
                    error.getMessage());
            return false;
        }
        if (loginInterceptor.intercept(userInfo, 1)) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "autoLoginButNoLoginNotify()-isIntercept-return");
            return false;
        }
        KwLog.logDebug(TAG,
                "LOGIN---" + "autoLoginButNoLoginNotify()-start");
        // onLoginStart must come before the handler starts, so doingLogin is already true if the
        // handler reports back at once.
        onLoginStart();
        AutoLoginHandler handler = new AutoLoginHandler(userInfo);
        currentLoginHandler = handler;
        handler.setAutoLoginMode(0);
        handler.start(this::onLoginResult);
        return true;
    }

    /**
     * Supplies the log text lazily, so the string is only built if ThreadUtils.logLazily asks for
     * it.
     */
    private static Object autoLoginMainThreadMsg() {
        return "UserInfoMgrImpl-autoLoginButNoLoginNotify() must run in mainThread!";
    }

    private static Object loginResultMainThreadMsg() {
        return "UserInfoMgrImpl-onLoginHandlerResult must run in MainThread";
    }

    private Unit startKwLogin(UserInfo userInfo) {
        // Cancelling first clears doingLogin, so the interceptor's in-progress check cannot block
        // this explicit login; only the other checks can.
        cancelCurLogin();
        // The interceptor checks the held user, while NPLoginHandler receives the user passed in
        // to sign in.
        if (loginInterceptor.intercept(this.userInfo, 2)) {
            KwLog.logDebug(TAG, "LOGIN---" + "kwLogin-intercept");
            return null;
        }
        KwLog.logDebug(TAG, "LOGIN---" + "kwLogin-onStart");
        onLoginStart();
        currentLoginHandler = new NPLoginHandler(userInfo);
        currentLoginHandler.start(this::onLoginResult);
        return null;
    }

    private Unit startMobileLogin(UserInfo userInfo) {
        // Same order as startKwLogin: cancel, then intercept with act type 6, then start
        // MobileLoginHandler with the given info.
        cancelCurLogin();
        if (loginInterceptor.intercept(this.userInfo, 6)) {
            KwLog.logDebug(TAG, "LOGIN---" + "mobileLogin-isIntercept");
            return null;
        }
        KwLog.logDebug(TAG, "LOGIN---" + "mobileLogin-onStart");
        onLoginStart();
        currentLoginHandler = new MobileLoginHandler(userInfo);
        currentLoginHandler.start(this::onLoginResult);
        return null;
    }

    private Unit startScanQrLogin(boolean isWechat, JSONObject rawJson) {
        cancelCurLogin();
        // The raw JSON and the WeChat flag are passed straight to QrLoginHandler, which does the
        // parsing.
        if (loginInterceptor.intercept(userInfo, 14)) {
            KwLog.logDebug(TAG, "LOGIN---"
                    + "scanQRLogin-isIntercept" + "-useWXQR:" + isWechat);
            return null;
        }
        KwLog.logDebug(TAG, "LOGIN---" +
                "scanQRLogin-start" + "-useWXQR:" + isWechat);
        onLoginStart();
        currentLoginHandler = new QrLoginHandler(rawJson, isWechat);
        currentLoginHandler.start(this::onLoginResult);
        return null;
    }

    private Unit startTokenLogin(String openId, String token) {
        cancelCurLogin();
        // Act type 8 is not 1, so being blocked here always reports an error code to
        // HomeRecommendView.
        if (loginInterceptor.intercept(userInfo, 8)) {
            KwLog.logDebug(TAG, "LOGIN---" + "loginByToken-appId-token-intercept");
            return null;
        }

        KwLog.logDebug(TAG, "LOGIN---" + "loginByToken-appId-token-http");
        onLoginStart();
        currentLoginHandler = new LoginByTokenHandler(openId, token);
        currentLoginHandler.start(this::onLoginResult);
        return null;
    }

    private Unit startTimer() {
        // A stop of any running poll is requested before the restart, so the delay counts again
        // from this call.
        scheduleTimerStop();
        // 300000 ms, so the session is checked every five minutes. Debug builds can override this
        // through the key_test_user_status_poll_time preference.
        int delay = 300000;
        if (App.IS_DEBUG_CONFIG) {
            delay = PreferenceHelper.getInt("",
                    "key_test_user_status_poll_time", 300000);
        }
        KwLog.logDebug(TAG,
                "LOGIN---" + "start timer pollTime = " + delay);
        timer.start(delay);
        return null;
    }

    private Unit stopTimer() {
        // Checked before stopping, so a call with no poll running only logs.
        if (timer.isRunning()) {
            timer.stop();
        }
        KwLog.logDebug(TAG, "LOGIN---" + "stopTimer");
        return null;
    }

    private Unit updateUserInfo(UserInfo userInfo) {
        KwLog.logDebug(TAG, "LOGIN---" + "updateUserInfo-userInfo:" + userInfo);
        if (userInfo == null) {
            this.userInfo = new UserInfo();
        } else {
            this.userInfo = userInfo;
        }

        // A uid of 0 or below is stored as "0" with an empty sid. A uid of 42 with sid s is stored
        // as "42" and s.
        if (this.userInfo.getUid() <= 0) {
            KwLog.logDebug(TAG, "LOGIN---" + "updateUserInfo-no-uid");
            UserInfoDataRWHelper.saveLoginInfo("0", "", false);
        } else {
            KwLog.logDebug(TAG, "LOGIN---" + "updateUserInfo-uid:"
                    + this.userInfo.getUid() + " sid:"
                    + (TextUtils.isEmpty(this.userInfo.getSid()) ? "" : "***"));
            UserInfoDataRWHelper.saveLoginInfo(String.valueOf(this.userInfo.getUid()),
                    this.userInfo.getSid(), false);
        }
        return null;
    }

    /**
     * Clears local state first and then tells the server on a network thread. The callback is
     * answered either by an early return here or by requestLogoutCloud.
     */
    private void logoutCloud(int actType, String reason,
                             @Nullable ResultCallback callback) {
        KwLog.logDebug(TAG, "LOGIN---" + "logoutCloud-reason:" + reason);
        ThreadUtils.logLazily(() -> logoutCloudMainThreadMsg());
        // uid and sid are read before clearUserInfo runs, so the logout URL still names the user
        // being signed out.
        UserInfo currentUserInfo = userInfo;
        if (currentUserInfo == null) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "logoutCloud-null==currentUserInfo-return");
            if (callback != null) {
                callback.onResult(false, false);
            }
            return;
        }

        int uid = currentUserInfo.getUid();
        String sid = userInfo.getSid();
        // Only a negative uid or an empty sid skips the server. A uid of 0 with a sid still goes
        // through.
        if (uid < 0 || TextUtils.isEmpty(sid)) {
            KwLog.logDebug(TAG, "LOGIN---" + "logoutCloud-noNeed-return");
            if (callback != null) {
                callback.onResult(false, false);
            }
            return;
        }
        // The poll is stopped and any running login cancelled before the user is cleared, so no
        // tick or login result acts on the removed user.
        scheduleTimerStop();
        cancelCurLogin();
        clearUserInfo();
        clearLastUserInfo();
        KwLog.logDebug(TAG, "LOGIN---" + "logoutCloud-local clear");
        HomeRecommendView.notifyLogout(actType);
        KwLog.logDebug(TAG,
                "LOGIN---" + "logoutCloud-http");
        // The URL is built on the main thread from the captured values. Only the blocking request
        // runs on the NET pool.
        String url = UrlManagerUtils.getEncryptedSessionUrl(uid, sid);
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> {
            requestLogoutCloud(callback, url, uid, actType);
        });
    }

    private static Object logoutCloudMainThreadMsg() {
        return "UserInfoMgrImpl-logoutCloud must run in MainThread";
    }

    /**
     * Only clears the flag. cancelCurLogin has already cancelled the handler, which stays
     * referenced until the next start method replaces it.
     */
    private void onCancel() {
        doingLogin = false;
        KwLog.logDebug(TAG, "LOGIN---" + "onCancel");
    }

    /**
     * Reports a completed logout that did not time out. It is posted to the main thread from
     * requestLogoutCloud.
     */
    private static Unit notifyLogoutSuccess(ResultCallback callback) {
        callback.onResult(true, false);
        return null;
    }

    /**
     * Always clears the in-progress flag and the handler, whatever the result. Success asks the
     * user's VIP entries (VIP_UPDATE observers hear them), starts the status poll and updates the
     * offline counter. A failure keeps polling only when the listener
     * asks to keep the login and a login status is still set.
     */
    private void onLoginResult(boolean result, @Nullable String message,
                               @Nullable String retErrType, @Nullable LoginResultListener listener) {
        KwLog.logDebug(TAG, "LOGIN---" + "onLoginResult-suc:" + result
                + " msg:" + message + " retErrType:" + retErrType
                + " loginResultHandler:" + listener);
        ThreadUtils.logLazily(() -> loginResultMainThreadMsg());
        StrongLoginManager.setActive(false);
        doingLogin = false;
        // The handler that just reported is cancelled and dropped, so a later cancelCurLogin
        // cannot reach it.
        if (currentLoginHandler != null) {
            currentLoginHandler.cancel();
        }
        currentLoginHandler = null;

        if (result) {
            VipManager.getInstance().initVipData();
            scheduleTimerStart();

            // This can itself sign out an offline user whose counter has reached 90, right after a
            // successful login.
            updateOfflineLoginNum();
        } else if (listener != null && listener.shouldKeepLogin() &&
                getLoginType() != 0) {
            scheduleTimerStart();
        }
    }

    private void onLoginStart() {
        // Marks StrongLoginManager active for the duration of the login; onLoginResult sets it
        // inactive again.
        StrongLoginManager.setActive(true);

        doingLogin = true;
        KwLog.logDebug(TAG, "LOGIN---" + "onLoginStart");
    }

    private void cancelCurLogin() {
        ThreadUtils.logLazily(() -> cancelLoginMainThreadMsg());
        KwLog.logDebug(TAG, "LOGIN---" + "cancelCurLogin-isDoingLogin:" +
                doingLogin);
        // With no login running, nothing is cancelled and the handler field is left as it is.
        if (!doingLogin) {
            return;
        }

        // The assertion message says a login is marked as running while the handler is null; the
        // null check below still guards the cancel.
        AssertUtils.assertTrue(currentLoginHandler != null, "登录状态不对，正在登录，但是handler为空");

        if (currentLoginHandler != null) {
            currentLoginHandler.cancel();
        }
        onCancel();
        KwLog.logDebug(TAG, "LOGIN---" + "cancelCurLogin");
    }

    private static Object cancelLoginMainThreadMsg() {
        return "UserInfoMgrImpl-cancelCurLogin() must run in mainThread!";
    }

    /**
     * The timer is always started from the main thread, even when a login result arrives
     * elsewhere.
     */
    private void scheduleTimerStart() {
        ThreadUtils.runOnMainThread(() -> startTimer());
    }

    private void scheduleTimerStop() {
        ThreadUtils.runOnMainThread(() -> stopTimer());
    }

    private void updateOfflineLoginNum() {
        KwLog.logDebug(TAG, "LOGIN---" + "updateOfflineLoginNum()");
        // The offline count is stored under "vip"/"offline_vip_login_num" and defaults to 0.
        int curNum = PreferenceStore.getInt("vip", "offline_vip_login_num", 0);
        if (2 == userInfo.getLoginStatus()) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "updateOfflineLoginNum-curNum:" + curNum);
            // Each successful login at status 2 adds one while the count is below 90. For example,
            // 89 becomes 90, and the next such login finds 90 and logs out.
            if (curNum < 90) {
                PreferenceStore.putInt("vip", "offline_vip_login_num", ++curNum, false);
                return;
            }
            // Type 3 with reason "offline-login-timeout". No callback is passed, so nothing is
            // told beyond the logout notification.
            logoutCloud(3, "offline-login-timeout", null);
            return;
        }

        // A login at status 1 resets the count to 0; other statuses leave it unchanged.
        if (1 == userInfo.getLoginStatus()) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "updateOfflineLoginNum-reset-num");
            PreferenceStore.putInt("vip", "offline_vip_login_num", 0, false);
        }
    }

    private void requestLogoutCloud(final ResultCallback callback,
                            final String url, final int uid, final int logoutType) {
        // The client doubles as the lock that the timeout task and this thread share, so only one
        // of them answers the callback.
        final HttpClient client = new HttpClient();
        OnceTimeoutTask taskCallback = null;
        if (callback != null) {
            taskCallback = new OnceTimeoutTask() {
                @Override
                public void call() {
                    synchronized (client) {
                        KwLog.logDebug(TAG,
                                "LOGIN---" + "logoutCloud-http-checkTimeOut-hasRun:" + hasRun);
                        if (!hasRun) {
                            hasRun = true;
                            KwLog.logDebug(TAG,
                                    "LOGIN---" + "logoutCloud-http-[timeOut]");
                            callback.onResult(false, true);
                        }
                    }
                }
            };
            // The callback's getType() value serves both as the HTTP timeout and as the delay of
            // the scheduled timeout task.
            int time_out = callback.getType();
            client.setTimeout(time_out);
            EventBus.getInstance().schedule(time_out, taskCallback);
        }

        // Blocks the NET thread until the request ends.
        final HttpResult responseWrapper = client.requestSync(url);
        synchronized (client) {
            // If the timeout task has not fired, this thread claims the flag and reports success.
            // The body of the response is not examined before that report.
            if (taskCallback == null || !taskCallback.hasRun) {
                if (taskCallback != null) {
                    taskCallback.hasRun = true;
                }
                KwLog.logDebug(TAG,
                        "LOGIN---" + "logoutCloud-http-[resultOk]");
                if (callback != null) {
                    ThreadUtils.runOnMainThread(() -> notifyLogoutSuccess(callback));
                }
            }
            KwLog.logDebug(TAG, "LOGIN---" + "logoutCloud-http-[parse]");
        }
        // The response is always handed to LogoutResultHandler, whether or not the callback was
        // already answered by the timeout.
        LogoutResultHandler handler =
                new LogoutResultHandler(userInfo, uid, logoutType);
        handler.handleLogoutResponse(responseWrapper);
    }

    private boolean validateLoginStatus(@Nullable LoginCallback callback) {
        // A user with no usable uid or sid sends no request and returns false; a uid of 0 is still
        // checked.
        if (userInfo == null || userInfo.getUid() < 0 || TextUtils.isEmpty(userInfo.getSid())) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "validateLoginStatus-return");
            return false;
        }
        // The uid is captured now so onFinish can tell whether the user changed while the request
        // was in flight.
        final String uid = String.valueOf(userInfo.getUid());
        final String sid = userInfo.getSid();
        KwLog.logDebug(TAG,
                "LOGIN---" + "validateLoginStatus-uid:" + uid + " sid:"
                        + (TextUtils.isEmpty(sid) ? "" : "***"));
        HttpClient client = new HttpClient();
        // A 10000 ms timeout, so a check that hangs ends within ten seconds.
        client.setTimeout(10000L);
        String url = UrlManagerUtils.getDeviceInfoUrl(uid, sid);
        client.requestAsyncUrl(url, new HttpListener() {
            @Override
            public void onFailed(Cancelable cancelable, HttpResult httpResult) {
                HttpNotifier.notifyFinish(this, cancelable, httpResult);
            }

            @Override
            public void onSuccess2(Cancelable cancelable, HttpResult httpResult) {
            }

            @Override
            public void onStart(Cancelable cancelable) {
                HttpNotifier.notifySuccess(this, cancelable);
            }

            @Override
            public void onRetry(Cancelable cancelable, int retryCount, HttpResult httpResult) {
                HttpNotifier.notifyRetry(this, cancelable, retryCount, httpResult);
            }

            @Override
            public boolean shouldDispatch() {
                return HttpNotifier.shouldNotify(this);
            }

            @Override
            public void onProgress(Cancelable cancelable, long current, long total) {
                HttpNotifier.notifyProgress(this, cancelable, current, total);
            }

            @Override
            public void onFinish(Cancelable cancelable, HttpResult httpResult) {
                // The held user is read again when the reply arrives, since a logout or login may
                // have replaced it meanwhile.
                UserInfo currentUserInfo = userInfo;
                if (currentUserInfo == null) {
                    KwLog.logDebug(TAG,
                            "LOGIN---" +
                                    "validateLoginStatus-null==curLoginUserInfo-return");
                    if (callback != null) {
                        callback.onIgnoreFail("validateLoginStatus-null==curLoginUserInfo");
                    }
                } else {
                    final String curUid = "" + currentUserInfo.getUid();
                    // A reply for a uid other than the current one is ignored. For example, a
                    // request sent for "42" that returns after a switch to "43" calls
                    // onIgnoreFail("uid not same").
                    if (!uid.equals(curUid)) {
                        KwLog.logDebug(TAG,
                                "LOGIN---" + "validateLoginStatus"
                                        + "-not same uid==return==reqUid:" +
                                        uid + " curUid:" + curUid);
                        if (callback != null) {
                            callback.onIgnoreFail("uid not same");
                        }
                    } else {
                        if (httpResult != null) {
                            KwLog.logDebug(TAG,
                                    "LOGIN---"
                                            + "onValidateCallbackFinish, isOk:" +
                                            httpResult.isOk() + ", dataToString:" +
                                            httpResult.getData());
                        } else {
                            KwLog.logDebug(TAG,
                                    "LOGIN---" + "onValidateCallbackFinish, re=null");
                        }
                        // A failed request or an empty body calls no callback method at all; only
                        // a readable body leads to a callback result.
                        if (httpResult != null && httpResult.isOk()
                                && !TextUtils.isEmpty(httpResult.getData())) {
                            try {
                                JSONObject json = new JSONObject(httpResult.getData());
                                // Only a result of "ok" counts as a valid session. Any other value
                                // is sorted by its reason below.
                                boolean stat = "ok".equals(json.optString("result"));
                                String reason = json.optString("reason");
                                if (!stat) {
                                    // logout leads to doLogout with the given type: 111 when
                                    // the account does not exist, 2 when it is invalid.
                                    if ("error_user_not_exist".equals(reason)) {
                                        UserInfoManagerImpl.this.logout(111,
                                                "validateLoginStatus:" + reason);
                                        HomeRecommendView.notifyUserNotExist();
                                        if (callback != null) {
                                            callback.onLoginOutCancelAccount();
                                        }
                                    } else if ("error_user_invalid".equals(reason)) {
                                        UserInfoManagerImpl.this.logout(2,
                                                "validateLoginStatus:" + reason);
                                        if (callback != null) {
                                            callback.onLoginOutKicked();
                                        }
                                    } else if (callback != null) {
                                        callback.onIgnoreFail(reason);
                                    }
                                } else if (callback != null) {
                                    callback.onLoginCheckOK();
                                }
                            } catch (Throwable th) {
                                KwLog.logDebug(TAG,
                                        "LOGIN---" + "mValidateCallback:" + th.getMessage());
                                if (callback != null) {
                                    callback.onIgnoreFail("parse error");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onData(Cancelable cancelable, int cursor, int total, byte[] data, int size) {
                HttpNotifier.notifyData(this, cancelable, cursor, total, data, size);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpNotifier.notifyResponse(this, call, response);
            }

            @Override
            public void onException(Call call, IOException e) {
                HttpNotifier.notifyFailure(this, call, e);
            }
        });
        // true means a request was sent, not that the session is valid.
        return true;
    }

    /**
     * hasRun is read and written only while the HttpClient lock is held, so either the timeout or
     * the finished request wins, never both.
     */
    private static abstract class OnceTimeoutTask extends EventBus.TaskCallback {
        boolean hasRun = false;
    }


    /**
     * The user's status is changed in place and then posted through setUserInfo, which stores its
     * uid and sid again.
     */
    private void changeToOffLineLogin() {
        ThreadUtils.logLazily(() -> offLineLoginMainThreadMsg());
        KwLog.logDebug(TAG, "LOGIN---" + "changeTo" +
                "【OffLine】Login");
        UserInfo offlineUser = getUserInfo();
        offlineUser.setLoginStatus(UserInfo.STATUS_OFFLINE);
        setUserInfo(offlineUser);
        // Reports the switch to HomeRecommendView with state false and the text "offline".
        HomeRecommendView.notifyLoginState(false, "offline");
    }

    private static Object offLineLoginMainThreadMsg() {
        return "UserInfoMgrImpl-changeToOffLineLogin must run in MainThread";
    }

    /**
     * Works on the info held by LoginManager. Type 1 marks it online if it is not already. Type 2
     * restores uid and sid from preferences, with a non-numeric uid becoming 0, and starts a
     * silent auto-login, whose success marks it online. Other types do nothing.
     */
    private void changeToOnLineLogin() {
        ThreadUtils.logLazily(() -> onLineLoginMainThreadMsg());
        int loginType = LoginManager.getInstance().getLoginType();
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (loginType == UserInfo.STATUS_ONLINE) {
            boolean change = userInfo.getStatus() != UserInfo.STATUS_ONLINE;
            KwLog.logDebug(TAG, "LOGIN---" + "changeTo"
                    + "【OnLine】Login-USER_ONLINE-needChange:" + change);
            if (change) {
                userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
                setUserInfo(userInfo);
                HomeRecommendView.notifyLoginState(true, "online");
            }
        } else if (loginType == UserInfo.STATUS_OFFLINE) {
            KwLog.logDebug(TAG, "LOGIN---" + "changeTo"
                    + "【OnLine】Login-USER_ONLINE-autoLoginButNoLoginNotify()");
            // The stored uid and sid written by updateUserInfo are restored before the silent
            // login, since an offline user may hold them only in preferences.
            int uid = StringUtils.toIntOrDefault(PreferenceHelper.getString("", "login_uid", "0"), 0);
            String sid = PreferenceHelper.getString("", "login_sid", "");
            userInfo.setUid(uid);
            userInfo.setSid(sid);
            autoLoginSilently();
        }
    }

    private static Object onLineLoginMainThreadMsg() {
        return "UserInfoMgrImpl-changeToOnLineLogin must run in MainThread";
    }

    private void clearLastUserInfo() {
        KwLog.logDebug(TAG,
                "LOGIN---" + "clearLastUserInfo()");
        // The stored copy is reset to an empty UserInfo; the true flag is passed to
        // UserInfoDataRWHelper as given.
        UserInfoDataRWHelper.clearUserInfo(new UserInfo(), true);
    }

    private void clearUserInfo() {
        KwLog.logDebug(TAG, "LOGIN---" + "clearUserInfo()");
        UserInfo newInstance = new UserInfo();
        // Replaces the user through LoginManager's instance with a fresh, empty UserInfo.
        LoginManager.getInstance().setUserInfo(newInstance);
    }

    private boolean isAutoLoginAvailable(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        // Any non-zero uid, negative included, counts as enough to try. With uid 0, both an open
        // id and a token are needed.
        if (userInfo.getUid() != 0) {
            return true;
        }
        if (TextUtils.isEmpty(userInfo.getOpenId()) ||
                TextUtils.isEmpty(userInfo.getToken())) {
            return false;
        }
        return true;
    }

    private Unit doAutoLogin() {
        KwLog.logDebug(TAG, "LOGIN---" + "doAutoLogin");
        if (userInfo == null) {
            setUserInfo(UserInfoDataRWHelper.loadUserInfo());
        }
        // Cancelling comes after the stored user may have been loaded and before the checks, so an
        // explicit auto-login replaces a running one.
        cancelCurLogin();
        if (!isAutoLoginAvailable(userInfo)) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "doAutoLogin-end-isAutoLoginAvailable==false");
            return null;
        }
        if (loginInterceptor.intercept(userInfo, 1)) {
            KwLog.logDebug(TAG,
                    "LOGIN---" + "doAutoLogin-intercept-return");
            return null;
        }
        KwLog.logDebug(TAG, "LOGIN---" + "doAutoLogin-onStart");
        onLoginStart();
        // Unlike autoLoginSilently, the handler's auto-login mode is not set here.
        currentLoginHandler = new AutoLoginHandler(userInfo);
        currentLoginHandler.start(this::onLoginResult);
        return null;
    }

    private Unit doLogout(int logoutType, String reason, ResultCallback callback) {
        cancelCurLogin();
        // Only online and offline users get a cloud logout. Any other status answers the callback
        // with (false, false).
        if (userInfo != null &&
                (UserInfo.STATUS_ONLINE == userInfo.getLoginStatus() ||
                        UserInfo.STATUS_OFFLINE == userInfo.getLoginStatus())) {
            KwLog.logDebug(TAG, "doLogout-logoutCloud");
            logoutCloud(logoutType, reason, callback);
        } else {
            KwLog.logDebug(TAG, "LOGIN---" + "doLogout-exit-type:"
                    + logoutType + "  reason:" + reason);
            if (callback != null) {
                callback.onResult(false, false);
            }
        }
        return null;
    }

    private Unit initUserInfo() {
        KwLog.logDebug(TAG, "LOGIN---" + "initUserInfo()-isInitInvited:" + initialized);
        if (initialized) {
            return null;
        }

        initialized = true;
        KwLog.logDebug(TAG,
                "LOGIN---" + "initUserInfo()");
        // The loaded user is used below instead of the field, because setUserInfo applies it to
        // the field later, on the main thread.
        UserInfo userInfo = UserInfoDataRWHelper.loadUserInfo();
        setUserInfo(userInfo);

        VipManager.getInstance().initVipData();

        // A stored uid above 0 is reported as a successful local login at once, before the server
        // has confirmed it, and the offline count is updated.
        if (userInfo.getUid() > 0) {
            KwLog.logDebug(TAG, "LOGIN---" + "initUserInfo-localLogin-suc-uid:"
                    + userInfo.getUid() + " sid:"
                    + (TextUtils.isEmpty(userInfo.getSid()) ? "" : "***"));
            LoginErrorCode error = LoginErrorCode.SUCCESS;
            HomeRecommendView.notifyLoginResult(true, error.getCode(), error.getMessage());
            updateOfflineLoginNum();
        }
        // autoLogin runs whether or not a user was stored; doAutoLogin returns early when
        // isAutoLoginAvailable fails.
        autoLogin();
        return null;
    }

    // ---- UserInfoManager: what UserInfoHelper forwards, onto the operations above

    @Override
    public void logout(String reason) {
        // Type 1 with no callback. The cloud logout still depends on the user being online or
        // offline.
        logout(1, reason, null);
    }

    @Override
    public void logout(String reason, ResultCallback resultCallback) {
        logout(1, reason, resultCallback);
    }

    /**
     * Phone sign-in: the info carries the phone number as user name, the SMS code as token and
     * the send receipt as open id.
     */
    @Override
    public void login(String phone, String ticket, String code) {
        UserInfo info = new UserInfo();
        info.setUserName(phone);
        info.setToken(code);
        info.setOpenId(ticket);
        loginByMobile(info);
    }

    @Override
    public void login(String userName, String password) {
        // The password goes in as the token, and NPLoginHandler receives it through kwLogin.
        UserInfo info = new UserInfo();
        info.setUserName(userName);
        info.setToken(password);
        kwLogin(info);
    }

    @Override
    public void loginByToken(String token) {
        // Uses the app id last given to setAppId, which is "" until then.
        loginByToken(appId, token);
    }

    private String appId = "";

    @Override
    public void setAppId(String appId) {
        // A null app id is stored as "", so loginByToken never passes null.
        this.appId = appId == null ? "" : appId;
    }

    /**
     * The pay page's clearCache (on open, on leaving, after a payment): the VIP entries kept are asked
     * again; the sign-in stays, as the pay page needs it.
     */
    @Override
    public void clearLoginState() {
        VipManager.getInstance().initVipData();
    }

    /**
     * Binds this car (account: its device id) to the signed-in user (password: the session) with the
     * bind code in extra, over /vehicle/merge (VipBindTask). The SONG_LIST observers hear the bound
     * VIP info or the failure, and a LoginResultListener the outcome.
     */
    @Override
    public void bindAccount(final String account, final String password, String type, final UserInfoHelper.BaseListener baseListener, String extra) {
        // The uid is read on the calling thread before the task is queued, so the bind uses the
        // user signed in at call time.
        final String uid = String.valueOf(getUserInfo().getUid());
        KwThreadPool.execute(KwThreadPool.JobType.NET, new VipBindTask(uid, password, account, extra, new VipBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onBound(VipBindInfo info) {
                onBindResult(info, baseListener, uid, password);
            }

            @Override
            public void onFail() {
                onBindResult(null, baseListener, uid, password);
            }
        }));
    }

    private static void onBindResult(final VipBindInfo info, UserInfoHelper.BaseListener listener, String uid, String sid) {
        // syncNotify tells every SONG_LIST observer before onBindResult reports to the listener.
        EventBus.getInstance().syncNotify(EventType.SONG_LIST, new EventBus.EventCallback<SongListListener>() {
            @Override
            public void call() {
                if (info != null) {
                    // A bound result is passed as the loaded list. A failure, with info null, asks
                    // observers to refresh instead.
                    ob.onListLoaded(info);
                } else {
                    ob.onListRefresh();
                }
            }
        });
        // Other listener types get nothing. A LoginResultListener gets success as info != null,
        // plus the uid and the password passed in as sid.
        if (listener instanceof UserInfoHelper.LoginResultListener) {
            ((UserInfoHelper.LoginResultListener) listener).onLoginResult(info != null, uid, sid);
        }
    }

    @Override
    public void unbind(String token, String partnerId, String reason, String custom, UserInfoHelper.BaseCallback callback, String scene) {
        // Unbinding is not offered. Nothing is sent, and an UnbindCallback is always told false
        // for the partner id.
        KwLog.logDebug(TAG, "LOGIN---" + "unbind not offered: " + partnerId);
        if (callback instanceof UserInfoHelper.UnbindCallback) {
            ((UserInfoHelper.UnbindCallback) callback).onResult(false, partnerId);
        }
    }

    @Override
    public List<VipUserInfo> getVipUserInfoList() {
        // Returns VipManager's live list as it is, which may be null.
        return VipManager.getInstance().getVipInfoList();
    }

    /**
     * Signed in, online or offline.
     */
    @Override
    public boolean isVipUser() {
        return getUserType() > 0;
    }

    /**
     * Signed in and online.
     */
    @Override
    public boolean isLogin() {
        return isVipUser() && getLoginType() == UserInfo.STATUS_ONLINE;
    }

    /**
     * A valid VIP entry is held.
     */
    @Override
    public boolean isBound() {
        return isVipUser() && (getVipUserInfo() != null || getCachedVipUserInfo() != null);
    }

    /**
     * The signed-in user holds VIP: the session may use the VIP-only features.
     */
    @Override
    public boolean isVipExpired() {
        return isBound();
    }

    /**
     * A valid "svip" entry is held.
     */
    @Override
    public boolean isSvip() {
        List<VipUserInfo> list = getVipUserInfoList();
        // Returns false for a user who is not signed in or has no list, without looking at any
        // entry.
        if (!isVipUser() || list == null) {
            return false;
        }
        for (VipUserInfo info : list) {
            if ("svip".equals(info.vipType) && info.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the billing server whether the signed-in user may use a VIP feature; its answer is
     * {"result":"ok","auth":true|false}.
     */
    @Override
    @Deprecated
    public void refreshVipInfo(VipFeatureCheckRequest request, UserInfoHelper.LoginCallback callback) {
        if (!isVipUser()) {
            // Answers synchronously with "not login"; no request is sent for a user who is not
            // signed in.
            callback.onError("not login");
            return;
        }
        final String url = UrlManagerUtils.buildRequestUrl(request);
        // The blocking request runs on the NET pool and the callback runs on the main thread, so
        // callers get every answer on the main thread.
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> {
            HttpResult result = new HttpClient().requestSync(url);
            ThreadUtils.runOnMainThread(() -> {
                try {
                    if (result == null || !result.isOk()) {
                        callback.onError("http error");
                        return null;
                    }
                    JSONObject json = new JSONObject(result.getDataString());
                    // Both fields must agree. For example, {"result":"ok","auth":false} gives
                    // onResult(false, msg), where msg is "" when the "msg" field is absent.
                    callback.onResult("ok".equals(json.optString("result")) && json.optBoolean("auth"),
                            json.optString("msg"));
                } catch (Exception e) {
                    // Any failure while parsing the body, including a non-JSON reply, reports
                    // "parse error".
                    callback.onError("parse error");
                }
                return null;
            });
        });
    }
}
