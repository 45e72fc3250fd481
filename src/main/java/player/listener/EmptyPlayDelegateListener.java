package player.listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import listener.PlayMusicListener;
import listener.PlayerUtils;

/**
 * All callbacks are empty except onMusicPrepare, which forwards to PlayerUtils.
 */
public class EmptyPlayDelegateListener implements PlayMusicListener {
    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onMusicSwitched(Music newMusic, boolean fromUser) {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onPlayNext() {

    }

    @Override
    public void onMusicQueued(Music music) {

    }

    @Override
    public void onMusicChanged(Music music, int what) {

    }

    @Override
    public void onMusicPlay(Music music) {

    }

    @Override
    public void onMusicDeleted(Music music) {

    }

    @Override
    public void onVolumeChanged(int newVolume) {

    }

    @Override
    public void onProgressChanged(int position, int duration) {

    }

    @Override
    public void onPlayError(PlayDelegate.ErrorCode errorCode) {

    }

    @Override
    public void onPlayEnded() {

    }

    @Override
    public void onSpectrumUpdate(double[] spectrum, double[] spectrumHistory) {

    }

    @Override
    public void onShuffleChanged(boolean isShuffle) {

    }

    /**
     * This one is not a no-op: it passes this listener and the track on to
     * PlayerUtils.notifyMusic. A subclass that overrides it without calling super drops that call.
     */
    @Override
    public void onMusicPrepare(Music current) {
        PlayerUtils.notifyMusic(this, current);
    }
}
