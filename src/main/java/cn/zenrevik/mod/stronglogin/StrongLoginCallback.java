/*
 * Receives whether login is required, together with an integer level.
 */
package cn.zenrevik.mod.stronglogin;

public interface StrongLoginCallback {
    void onResult(boolean needLogin, int level);
}
