package player.listener;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import listener.PlayMusicListener;
import listener.PlayerUtils;

/**
 * All callbacks are empty except onMusicPrepare, which forwards to PlayerUtils, and those that
 * hand an event on under the name a page overrides (onMusicPlay to onRealPlay and so on).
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
        onPlayStopped(false);

    }

    @Override
    public void onBufferStart() {
        onBufferingStart();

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
        onRealPlay(music);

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
        onPlayFailed(errorCode);

    }

    @Override
    public void onPlayEnded() {

    }

    @Override
    public void onSpectrumUpdate(double[] spectrum, double[] spectrumHistory) {
        onFftDataReceived(spectrum, spectrumHistory);

    }

    @Override
    public void onShuffleChanged(boolean isShuffle) {
        onPlayModeChanged(ServiceHub.getPlayerEvents().getPlayMode());

    }

    /**
     * This one is not a no-op: it passes this listener and the track on to
     * PlayerUtils.notifyMusic. A subclass that overrides it without calling super drops that call.
     */
    @Override
    public void onMusicPrepare(Music current) {
        PlayerUtils.notifyMusic(this, current);
        onPrePlay(current);
    }

    // The same events under the names that the play pages override; the canonical callbacks
    // above hand them on. The rest are hooks of the page's own.

    public void onRealPlay(Music music) {
    }

    public void onPrePlay(Music music) {
    }

    public void onPlayStopped(boolean finished) {
    }

    public void onBufferingStart() {
    }

    public void onBufferingFinish() {
    }

    public void onBufferingProgress(int current, int total) {
    }

    public void onPlayFailed(PlayDelegate.ErrorCode code) {
    }

    public void onFftDataReceived(double[] leftData, double[] rightData) {
    }

    public void onPlayModeChanged(int mode) {
    }

    public void onSeekSuccess(int position) {
    }

    public void onListCleared() {
    }

    public void onPlayControlRefresh() {
    }
}
