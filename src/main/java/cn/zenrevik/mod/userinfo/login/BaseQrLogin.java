/*
 * Initializing this class, which the first use of any subclass triggers, builds one ScanQrLogin
 * and drops it.
 */
package cn.zenrevik.mod.userinfo.login;

public abstract class BaseQrLogin {

    static {
        new ScanQrLogin();
    }

}
