/*
 * Declares a single callback reporting whether an operation succeeded.
 */
package cn.zenrevik.mod.userinfo;

public interface ResultCallback {
    void onResult(boolean success);
}
