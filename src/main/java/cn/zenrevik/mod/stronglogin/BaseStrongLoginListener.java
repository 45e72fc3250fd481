package cn.zenrevik.mod.stronglogin;

/**
 * Hears whether strong login is switched on.
 */
public interface BaseStrongLoginListener {
    void onEnableChanged(boolean enabled);
}
