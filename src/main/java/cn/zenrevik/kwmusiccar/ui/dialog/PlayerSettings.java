package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * What the login dialog offers its presenter: the typed login name, password, phone number and SMS
 * code, the agreement and remember checks, messages, the loading view and the code countdown.
 */
public interface PlayerSettings {
    String getLoginName();
    void showMessage(String value);
    void showPasswordResetTip();

    void hideLoading();
    boolean isPasswordProtocolAccepted();

    String getSmsCode();

    boolean isRememberNameChecked();
    boolean isPhoneProtocolAccepted();

    String getPassword();
    String getPhoneNumber();
    void showLoading(String value);
    void startCodeCountDown();
}
