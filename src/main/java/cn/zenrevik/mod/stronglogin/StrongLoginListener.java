/*
 * Adds a handler for LoginInfo results to the base listener.
 */
package cn.zenrevik.mod.stronglogin;

import state.LoginInfo;

public interface StrongLoginListener extends BaseStrongLoginListener {
    void handleResult(LoginInfo login);
}
