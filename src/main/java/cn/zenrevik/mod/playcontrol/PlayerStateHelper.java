package cn.zenrevik.mod.playcontrol;

/**
 * All three methods have empty bodies, so calls have no effect and the listener is never used.
 */
public final class PlayerStateHelper {
    public static void onPlayStart(PlayerStateManager.PlayerStateChangeListener listener) {
    }

    public static void onPlayStop(PlayerStateManager.PlayerStateChangeListener listener) {
    }

    public static void onPlayEvent(PlayerStateManager.PlayerStateChangeListener listener, final int event) {
    }

    public static void onModeChanged(PlayerStateManager.PlayerStateChangeListener listener, int mode) {
    }

    public static void onListChanged(PlayerStateManager.PlayerStateChangeListener listener) {
    }
}
