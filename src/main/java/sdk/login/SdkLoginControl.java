/*
 * Logs the music account in from a JSON payload given by a partner SDK, binds that account to the
 * partner account, and offers gifted membership. loginWithJson stores the payload, and login
 * parses it into the partner token, gateway, gift parameters and bound uid. login then either ends
 * at once or reaches loginAfterLogout, directly or through SdkLoginCallback. A USER_INFO listener
 * handles each login result: an unbound account is bound through BindTask, and a bound one may be
 * offered the gift. A playlist-sync event starts login when a saved session id exists.
 */
package sdk.login;

import settings.AppSettings;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.LoginState;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import config.PreferenceStore;

import java.util.List;

import org.json.JSONObject;

import listener.PlaylistEventListener;
import event.EventBus;
import event.EventType;
import prefs.PreferenceHelper;
import player.listener.EmptyOnlineListener;

public class SdkLoginControl {
    static final String TAG = "SdkLoginControl";

    /**
     * Created on the first getInstance call; the constructor registers both event listeners.
     */
    private static SdkLoginControl instance = null;;
    //isBinding是否已经绑定过账号
    public Boolean isBinding = null;
    //giveMembers是否赠送会员
    private Boolean giveMembers = null;

    //车机方服务的Token
    String partnerToken;

    //赠送会员请求的参数
    private String partnerParams;

    //giveTime赠送会员的天数
    public int giveTime;

    //请求车机方服务的网关
    String partnerGateway;

    /**
     * Raw payload stored by loginWithJson and parsed again on each login call; an empty value
     * makes login return false early.
     */
    private String json;
    //已经绑定过的用户uid
    public int boundUid = 0;

    /**
     * BindTask writes this on a network-pool thread; volatile makes the write visible to the
     * thread running the login listener.
     */
    volatile boolean doBinding = false;//是否正在绑定
    private boolean isVisitor;//判断当前是不是访客。
    /**
     * Set by any USER_INFO onResult or by login when there is nothing to do; loginWithJson logs in
     * straight away only once this is true.
     */
    private boolean loggedIn = false;

    private SdkLoginControl() {
        EventBus.getInstance().attach(EventType.USER_INFO, new EmptyOnlineListener() {
            @Override
            public void onResult(boolean success, String msg, int code) {
                super.onResult(success, msg, code);
                loggedIn = true;
            }

            @Override
            public void onDetailedResult(boolean success, String msg, String errType) {
                AppLog.logInfo(SdkLoginControl.TAG + "-onLogin", TAG + ":" + StringUtils.format(" IUserInfoMgrObserver_OnLogin success:%s msg:%s errType:%s", success, msg, errType));
                //得到的结果可能是已经登录了，却显示登录失败
                boolean isLogin = UserInfoHelper.isLoginValid();
                AppLog.logDebug(TAG, "isLogin:" + isLogin);
                // A reported failure is ignored only while the helper still sees a valid login.
                // The failure toast is suppressed while the login dialog is showing.
                if (!success && !isLogin) {
                    if (!LoginState.isShowing)
                        ToastUtils.postToastForced("登录失败");
                    return;
                }

                // A failure with a valid session stops here silently, so only successful results
                // reach the bind and gift logic.
                if (!success)
                    return;

                AppLog.logInfo(TAG, StringUtils.format(" IUserInfoMgrObserver_OnLogin isVisitor:%s isGiveMembers:%s isBinding:%s doBinding:%s ", isVisitor, giveMembers, isBinding, doBinding));
                //访客状态不绑定不赠送
                if (isVisitor) {
                    AppLog.logInfo(TAG, "访客登录不执行逻辑");
                    return;
                }

                // isBinding is assigned only after the payload passes the visitor and token
                // checks, so a null in either flag means login never got that far.
                boolean hasSdkLoginBack = giveMembers != null && isBinding != null;
                if (!hasSdkLoginBack) {
                    AppLog.logInfo(TAG, "未调用sdk login");
                    return;
                }

                // While a BindTask is in flight, login results start neither a second bind nor a
                // gift offer.
                if (doBinding) {
                    AppLog.logInfo(TAG, "正在做绑定，不处理");
                    return;
                }

                if (isBinding) {
                    if (TextUtils.isEmpty(partnerParams)) {
                        AppLog.logInfo(TAG, "isBinding-empty pateoParams>>return");
                        return;
                    } else {
                        if (giveMembers) {
                            AppLog.logInfo(TAG, "isBinding-isGiveMembers");
                            MainActivity mainActivity = MainActivity.getActiveInstance();

                            if (mainActivity==null) {
                                AppLog.logInfo(TAG, "isBinding-isGiveMembers null mainActivity>>return");
                                return;
                            }
                            UserInfo userInfo = UserInfoHelper.getUserInfo();
                            // The gift goes only to the uid the payload reported as bound; null
                            // user info does not block it.
                            if (null != userInfo && userInfo.getUid() != boundUid) {
                                AppLog.logInfo(TAG, "登录的用户与睿驰已经绑定的用户uid不相同，不赠送会员");
                                return;
                            }

                            AppLog.logInfo(TAG + "-onLogin", TAG + "-IUserInfoMgrObserver_OnLogin-[do]GiveMebers");
                            // The dialog is posted as a task and looks up the active activity
                            // again when it runs; it is non-cancelable, so it can only be left
                            // through its button.
                            EventBus.getInstance().post(new EventBus.TaskCallback() {
                                @Override
                                public void call() {
                                    //询问是否赠送
                                    Dialog dialog = DialogUtils.showAlertDialog(MainActivity.getActiveInstance(), "乐享提示", "是否接受赠送的会员", "接受", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                joinGiftMembership(true);
                                            }
                                        }
                                    });
                                    if (null != dialog)
                                        dialog.setCancelable(false);
                                }
                            });
                        }
                        // Clearing the flag stops later login results from offering the gift again
                        // until login parses a new payload. The early returns above skip this
                        // step, so the offer stays pending.
                        clearGiveMembers();
                    }
                } else {
                    // Not bound yet: a user with a name has their uid and session id bound to the
                    // partner account.
                    UserInfo userInfo = UserInfoHelper.getUserInfo();
                    AppLog.logInfo(TAG + "-onLogin", TAG + "-IUserInfoMgrObserver_OnLogin userInfo-have userInfo:" + (userInfo != null));
                    if (null != userInfo && null != userInfo.getUserName()) {
                        AppLog.logInfo(TAG + "-onLogin", TAG + "-IUserInfoMgrObserver_OnLogin-[do] send");
                        bindPartnerAccount(userInfo.getUid(), userInfo.getSessionId());
                    }
                }
            }
        });
        EventBus.getInstance().attach(EventType.LIST, sdkObserver);
    }

    public static SdkLoginControl getInstance() {
        if (instance == null) {
            instance = new SdkLoginControl();
        }
        return instance;
    }

    /**
     * Uses the largest whole unit and drops the remainder. 400 days gives 1 year, 90 days gives 0
     * years and then 3 months, 20 days stays 20 days, and 500 days also shows 1 year.
     */
    private static String formatDuration(int giveTime) {
        int year = giveTime / 365;
        if (year > 0)
            return year + "年";

        int month = giveTime / 30;
        if (month > 0)
            return month + "月";

        return giveTime + "天";
    }

    //列表初始化完成后，如果有登录sid，则自动登录
    private PlaylistEventListener sdkObserver = new PlaylistEventListener() {
        @Override
        public void onPlaylistAdded(String err) {

        }

        @Override
        public void onPlaylistSaved() {

        }

        @Override
        public void onPlaylistRenamed(String name, String newName) {

        }

        @Override
        public void onPlaylistRemoved(String name)  {

        }

        @Override
        public void onPlaylistCleared() {

        }

        // Only the sync callback does work: a non-empty saved login_sid starts login, which still
        // returns early if no payload is stored.
        @Override
        public void onPlaylistSync() {
            // IListObserver_initComplete
            String sid = PreferenceHelper.getString("", "login_sid", "");
            AppLog.logInfo(TAG, " m:IListObserver_initComplete hasSid:" + !TextUtils.isEmpty(sid));
            if (!TextUtils.isEmpty(sid)) {
                AppLog.logInfo(TAG, "autoLogin 自动登录");
                getInstance().login();
            }
        }

        @Override
        public void onPlaylistLoaded(String id, List<Music> add, List<Music> del) {

        }

        @Override
        public void onPlaylistShared(String msg) {

        }
    };

    /**
     * Static entry point used by SdkLoginCallback. The logout outcome is only logged, and the flow
     * goes on to loginAfterLogout whether the logout succeeded or timed out.
     */
    public static void handleLogout(SdkLoginControl control, String token, boolean autoPlay, boolean isSuccess, boolean isTimeOut) {
        control.onLogoutComplete(token, autoPlay, isSuccess, isTimeOut);
    }


    private void onLogoutComplete(String kwToken, boolean autoPlay, boolean isSuccess, boolean isTimeOut) {
        AppLog.logDebug(TAG, "logout-httpOk:" + isSuccess + " timeOut:" + isTimeOut);

        loginAfterLogout(kwToken, autoPlay);
    }

    /**
     * A bound account logs in with the stored token. Otherwise, if the main activity exists and a
     * gift is pending, the login dialog is posted 1000 ms later.
     */
    private void loginAfterLogout(String kwToken, boolean autoPlay) {
        if (!isBinding) {
            AppLog.logInfo(TAG, "login4Kw() - not binding");
            MainActivity mainActivity = MainActivity.getActiveInstance();
            if (null == mainActivity) {
                AppLog.logInfo(TAG, "界面未启动");
                return;
            }

            if (giveMembers) {
                //弹出登录框
                AppLog.logInfo(TAG, "have GiveMembers");
                EventBus.getInstance().postDelayed(1000, new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        DialogUtils.showLoginDialog(MainActivity.getActiveInstance());
                    }
                });
            }
        } else {
            AppLog.logInfo(TAG, "Now Trying to login By Token");
            UserInfoHelper.loginByToken(kwToken);
        }
    }



    /**
     * Sends the gift-join request on a network thread, with the stored gift parameters as the
     * body. Only a statusCode string of "0" counts as success. Any other reply, HTTP failure or
     * exception shows the reply's message, or a default text, and sets giveTime to 0. bToast
     * controls only the success toast.
     */
    final void joinGiftMembership(boolean bToast) {
        // Without gift parameters, no request is sent and no toast is shown.
        if (TextUtils.isEmpty(partnerParams)) return;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                String msg = "";
                String resultStr = "";
                try {
                    HttpClient httpClient = new HttpClient();
                    httpClient.setHeader("Authorization", "Bearer " + partnerToken);
                    String postUrl = partnerGateway + "/mscpactivity/api/kuwo/childActivity/join";
                    String postBody = "params=" + partnerParams;
                    HttpResult httpResult = httpClient.postSync(postUrl, postBody.getBytes());
                    if (httpResult != null && httpResult.isOk() && httpResult.data != null) {
                        resultStr = httpResult.getDataString();
                        JSONObject result = new JSONObject(resultStr);
                        // optString turns a numeric 0 into "0", so a number or a string both
                        // match.
                        String statusCode = result.optString("statusCode");
                        if ("0".equals(statusCode)) {
                            AppLog.logInfo(TAG, "赠送会员成功");
                            if (bToast)
                                ToastUtils.postToastForced("会员赠送成功，恭喜您获得" + formatDuration(giveTime) + "会员权益。");
                            return;
                        } else {
                            msg = result.optString("statusMessage");
                        }
                    }
                } catch (Exception ignore) {
                }

                if (TextUtils.isEmpty(msg))
                    msg = "会员赠送失败，重启车机将再次尝试为您赠送。";

                AppLog.logInfo(TAG, "赠送会员失败 " + resultStr);
                ToastUtils.postToastForced(msg);

                giveTime = 0;
            }
        });
    }


    private int getLoginUid() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (null != userInfo) {
            return userInfo.getUid();
        }
        return 0;
    }


    /**
     * Each call queues a new BindTask on the network pool; the task sets doBinding itself once it
     * starts running.
     */
    final void bindPartnerAccount(int kwUid, String kwSid) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new BindTask(this, kwUid, kwSid));
    }


    /**
     * Always stores the payload. It logs in at once only if loggedIn is set and the main activity
     * exists; otherwise the payload waits for a later login call.
     */
    public void loginWithJson(String extra){
        AppLog.logInfo(TAG, "login(String json) hasJson=" + !TextUtils.isEmpty(extra));

        json = extra;
        if (loggedIn) {
            MainActivity mainActivity = MainActivity.getActiveInstance();
            if (mainActivity != null) {
                login();
            }
        }
    }

    public boolean login() {
        AppLog.logInfo(TAG, "login() hasJson=" + !TextUtils.isEmpty(json));

        boolean autoPlay = AppSettings.getInstance().getBoolean("isAutoPlay", false);
        try {
            //如果sdk未调用绑定  什么也不用干
            if (TextUtils.isEmpty(json)) {
                AppLog.logInfo(TAG, "sdk未调用睿驰绑定  什么也不用干");
                // An empty payload still sets loggedIn, so the next loginWithJson logs in right
                // away.
                loggedIn = true;
                return false;
            }

            JSONObject jsonPate = new JSONObject(json);
            String error = jsonPate.optString("error");
            if(TextUtils.isEmpty(error)){
                partnerToken = jsonPate.optString("pateoToken");
                partnerParams = jsonPate.optString("pateoParams");
                // The default applies only when the key is missing; an empty value is caught by
                // the check below.
                partnerGateway = jsonPate.optString("pateoGateway", "https://gateway.partner.example");
                //是否赠送会员
                giveMembers = jsonPate.optBoolean("giveMembers");
                //赠送天数
                giveTime = jsonPate.optInt("giveTime");
                //判断是不是访客 0：访客
                String visitorType = jsonPate.optString("visitorType");
                //是否绑定过kwToken  不为null或""表示绑定过
                String kwToken = jsonPate.optString("kwToken");
                boundUid = jsonPate.optInt("kuwoUid",0);
                // Only the string "0" marks a visitor; a visitor stops here with loggedIn set and
                // isBinding unchanged.
                isVisitor = "0".equals(visitorType);
                if (isVisitor) {
                    AppLog.logInfo(TAG,"此账号为访客  什么也不用干");
                    loggedIn = true;
                    return false;
                }
                // A missing token or gateway returns false without setting loggedIn or isBinding.
                if (TextUtils.isEmpty(partnerToken) || TextUtils.isEmpty(partnerGateway)) {
                    AppLog.logInfo(TAG, "获取车机信息错误 pateoToken==null||pateoGateway==null");
                    return false;
                }
                //网关缺少协议头时补全
                if(!partnerGateway.startsWith("http")){
                    partnerGateway = "https://" + partnerGateway;
                }
                isBinding = !TextUtils.isEmpty(kwToken);
                boolean tmpIsLogin = UserInfoHelper.getUserInfo().getLoginStatus() != 0;

                if (tmpIsLogin) {
                    // 先logout
                    int loginUid = getLoginUid();
                    AppLog.logDebug(TAG, "isBinding:" + isBinding + " kuwoUid:" + boundUid + " loginUid:" + loginUid);
                    // If the bound uid is the one logged in, nothing is redone: bound 123 with
                    // login 123 returns true. Any other case, such as 123 against 456, registers
                    // SdkLoginCallback so that loginAfterLogout runs when the logout result
                    // arrives.
                    if(isBinding&&loginUid == boundUid){
                        AppLog.logDebug(TAG, "isBinding and expect login uid == now login uid return");
                        return true;
                    }
                    AppLog.logInfo(TAG, "UserInfoHelper.logout()");
                    UserInfoHelper.addLogoutListener("SdkLoginControl-login-logout()", new SdkLoginCallback(this, kwToken, autoPlay));

                } else {
                    // No one is logged in, so the post-logout step runs at once.
                    loginAfterLogout(kwToken, autoPlay);
                }

                return true;
            } else {
                AppLog.logInfo(TAG, "账号绑定关系获取失败");
            }
        } catch (Throwable ignored) {
            ignored.fillInStackTrace();
            AppLog.logInfo(TAG, "login exception: " + ignored);
        }
        return false;
    }

    /**
     * Sets false rather than null, so the login listener still treats the SDK login as done.
     */
    public  void clearGiveMembers() {
        giveMembers = false;
    }

}
