/*
 * Events of a player. AudioPlayer calls every method except onProgress, onVolumeChanged and
 * onRetry.
 */
package audio;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayError;

/**
 * Events of an AudioPlayer.
 */
public interface AudioPlayerListener {
    void onStart();

    void onPrepared();

    void onStatusChanged(PlayDelegate.Status status);

    void onProgress(int progress, long second);

    void onVolumeChanged(float volume);

    void onRetry();

    void onError(PlayError playError);

    void onResume();

    void onBufferingUpdate(int position);

    /**
     * AudioPlayer passes the player's current position in ms here after a seek.
     */
    void onSeekComplete(int progress);

    void onInfo(int what, int extra);
}
