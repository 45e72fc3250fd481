/*
 * A playback observer contract built on MessageObserver. It covers start, pause, stop and
 * completion, plus playing and buffering changes that carry force flags.
 */
package playevent;

import cn.zenrevik.base.messagemgr.MessageObserver;

// 播放相关事件接口
public interface PlaybackEvents extends MessageObserver {
    void onPlayingChanged(boolean isPlaying, boolean force);

    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onBufferingChanged(boolean force);

    void onPlayComplete();
}
