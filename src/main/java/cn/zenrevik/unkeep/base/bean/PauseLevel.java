package cn.zenrevik.unkeep.base.bean;

/** Who paused playback: the user, or something else (focus loss, a call, an ad). */
public enum PauseLevel {
    PAUSE_USER,
    PAUSE_OTHER
}
