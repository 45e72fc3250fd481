package cn.zenrevik.unkeep.mod.userinfo;

/**
 * The outcome of checking the signed-in session with the server.
 */
public interface LoginCallback {
    void onLoginCheckOK();

    void onIgnoreFail(String msg);

    void onLoginOutKicked();

    void onLoginOutCancelAccount();
}
