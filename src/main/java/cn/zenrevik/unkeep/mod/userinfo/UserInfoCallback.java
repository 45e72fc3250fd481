/*
 * Callback delivering a login outcome together with a LoginResultListener.
 */
package cn.zenrevik.unkeep.mod.userinfo;

public interface UserInfoCallback {
    void onLoginResult(boolean success, String message, String data, LoginResultListener loginResultListener);
}
