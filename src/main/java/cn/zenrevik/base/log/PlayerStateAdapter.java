package cn.zenrevik.base.log;

/**
 * Tells KwLog whether its xlog printer can write: the xlog file is open once LogManager has set
 * the log directory.
 */
public final class PlayerStateAdapter {
    public static final PlayerStateAdapter instance = new PlayerStateAdapter();

    private PlayerStateAdapter() {
    }

    public boolean isActive() {
        return com.tencent.mars.xlog.Log.getLogFile() != null;
    }
}
