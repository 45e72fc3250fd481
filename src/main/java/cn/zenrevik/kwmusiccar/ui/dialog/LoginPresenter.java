/*
 * Each action hides the keyboard and checks its fields in a fixed order. Only the first failing
 * check produces a message, and no request starts after a failure. A successful SMS code request
 * stores a token that the later phone-code login sends along with the typed code.
 * LoginState.currentLoginType records which kind of login was started.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.base.PhoneCodeResult;

import prefs.PreferenceHelper;

/**
 * Validates input read from the view and starts password or phone-code login. Messages are shown
 * through view.showMessage.
 */
public class LoginPresenter {

    /**
     * Empty until a code request succeeds, and loginWithPhoneCode sends whatever value it holds.
     */
    private String verifyToken = "";
    private PlayerSettings view;

    public LoginPresenter(PlayerSettings view, Context context) {
        this.view = view;
    }

    /**
     * Runs from the KwApi callback. Loading is hidden first in every case, and a failed result
     * shows its own message, or a generic one when that message is empty.
     */
    private void onPhoneCodeResult(PhoneCodeResult pResult) {
        view.hideLoading();
        if (pResult != null) {
            KwLog.logInfo("sendPhoneCode", "send phone code:" + pResult.toString());
            if (pResult.isSuccess()) {
                view.showMessage("我们已经发送了验证码短信到你的手机");
                // This token is later passed by loginWithPhoneCode together with the typed code.
                verifyToken = pResult.getTm();
                view.startCodeCountDown();
            } else {
                if (StringUtils.isEmpty(pResult.getMessage())) {
                    view.showMessage("请求失败，请稍后再试");
                } else {
                    view.showMessage(pResult.getMessage());
                }
            }
        } else {
            KwLog.logInfo("sendPhoneCode", "send phone code:pResult is null");
            view.showMessage("请求失败，请稍后再试");
        }
    }

    public void loginWithPassword() {
        KeyBoardUtils.hideKeyboard(cn.zenrevik.kwmusiccar.ui.MainActivity.getActiveInstance());
        String userName = view.getLoginName();
        String password = view.getPassword();

        // Checks run in order: user name, password, then agreement through isPasswordProtocolAccepted. Only the
        // first failure is shown, and no login starts.
        if (TextUtils.isEmpty(userName)) {
            view.showMessage("用户名不能为空");
        } else if (TextUtils.isEmpty(password)) {
            view.showMessage("密码不能为空");
        }else if(!view.isPasswordProtocolAccepted()){
            view.showMessage("请先同意悦音用户服务协议和用户隐私政策");
        } else {
            view.showLoading("正在登录...");
            // The value 1 marks a password login, and loginWithPhoneCode uses 2.
            LoginState.currentLoginType = 1;
            UserInfoHelper.login(userName, password);
            // The name is saved only when isRememberNameChecked is true. getSavedLoginName returns null if
            // nothing was saved.
            if (view.isRememberNameChecked()) {
                // The name is saved as soon as the login request starts, before any result is
                // known.
                PreferenceHelper.saveString("appconfig", "key_login_name", userName, false);
            }
        }
    }

    public void closeView(){
        if(view!=null)
        view.showPasswordResetTip();
    }

    /**
     * The checks run in order: empty number, mobile-number format, then network. Only after all
     * three pass is the loading message shown and the code requested.
     */
    public void requestPhoneCode() {
        KeyBoardUtils.hideKeyboard(MainActivity.getActiveInstance());
        String phoneNumber = view.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            view.showMessage("请输入正确的手机号");
        } else if (!StringUtils.isMobileNumber(phoneNumber)) {
            view.showMessage("请输入符合规范的中国大陆手机号码");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            view.showMessage("网络异常");
        } else {
            view.showLoading("发送验证码中...");
            KwApi.sendPhoneCode(phoneNumber, pResult -> onPhoneCodeResult(pResult));
        }
    }

    public String getSavedLoginName() {
        return PreferenceHelper.getString("appconfig", "key_login_name", null);
    }

    public void loginWithPhoneCode() {
        KeyBoardUtils.hideKeyboard(MainActivity.getActiveInstance());
        String phoneNumber = view.getPhoneNumber();
        String verifyCode = view.getSmsCode();
        // Runs the same three checks as requestPhoneCode, then checks the code and the agreement.
        if (TextUtils.isEmpty(phoneNumber)) {
            view.showMessage("请输入正确的手机号");
        } else if (!StringUtils.isMobileNumber(phoneNumber)) {
            view.showMessage("请输入符合规范的中国大陆手机号码");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            view.showMessage("网络异常");
        } else if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 5) {
            view.showMessage("请输入正确的验证码");
        } else if (!view.isPhoneProtocolAccepted()) {
            view.showMessage("请先同意悦音使用协议和隐私政策");
        } else {
            view.showLoading("正在登录...");
            LoginState.currentLoginType = 2;
            UserInfoHelper.loginByMobile(phoneNumber, verifyToken, verifyCode);
        }
    }

    /**
     * A context that is not an Activity, such as an application context, falls back to the active
     * MainActivity.
     */
    public void openPage(Context context, String url, String title) {
        if (context instanceof Activity) {
            DialogUtils.showWebPageDialog((Activity) context, url, title);
        } else {
            DialogUtils.showWebPageDialog(MainActivity.getActiveInstance(), url, title);
        }
    }

}
