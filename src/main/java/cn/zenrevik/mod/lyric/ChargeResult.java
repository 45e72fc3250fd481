package cn.zenrevik.mod.lyric;

/**
 * A lyric fetch that runs on a worker thread. Setting cancelled makes it stop at its next check
 * and report nothing.
 */
public abstract class ChargeResult implements Runnable {
    public volatile boolean cancelled;
}
