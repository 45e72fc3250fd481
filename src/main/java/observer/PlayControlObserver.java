package observer;

import cn.zenrevik.service.PlayDelegate;

/** Told when playing fails: the error and the two values the player reports with it. */
public interface PlayControlObserver extends cn.zenrevik.base.messagemgr.BaseMessage {
    void onPlayFailed(PlayDelegate.ErrorCode error, long rate, long delay);

    /** A failure that may be silent (no message for the user). */
    default void onPlayFailedV2(PlayDelegate.ErrorCode error, boolean isSilent, long rate, long delay) {
    }
}
