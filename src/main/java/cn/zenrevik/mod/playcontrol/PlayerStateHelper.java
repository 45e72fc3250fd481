package cn.zenrevik.mod.playcontrol;

/**
 * The default steps of a PlayerStateChangeListener (cover, seek, type changed), which do nothing;
 * listeners call them from their overrides.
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

    public static void onPlayStop(PlayerStateManager.PlayerStateChangeListener listener, int seekTime) {
    }

    public static void onPlayEvent(PlayerStateManager.PlayerStateChangeListener listener) {
    }
}
