/*
 * A full play-state observer covering start, pause, resume, stop, end and next; song prepare,
 * play, switch, queue and delete; position, progress, volume, shuffle and buffering; and errors
 * given as PlayDelegate codes. None of these methods has a default, so an implementer must define
 * every one.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import listenerbase.MusicDataListener;

public interface PlayStateListener extends MusicDataListener {
    void onPlayStarted();

    void onPlayEnded();

    void onMusicPlay(Music music);

    void onMusicPrepare(Music music);

    void onPositionChanged(int progress);

    void onPlayPaused();

    void onMusicSwitched(Music music, boolean fromUser);

    void onPlayResumed();

    void onPlayStopped();

    void onBufferStart();

    void onPlayNext();

    void onMusicQueued(Music music);

    void onMusicDeleted(Music music);

    void onVolumeChanged(int volume);

    void onProgressChanged(int position, int error);

    void onPlayError(PlayDelegate.ErrorCode code);

    void onShuffleChanged(boolean shuffle);
}
