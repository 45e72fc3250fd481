/*
 * Callbacks for playback lifecycle events, plus volume changes, errors and player info codes.
 */
package cn.zenrevik.service;

public interface PlaybackListener {
	public void onPrepared();
	public void onVolumeChanged(float v);
	public void onError(int what, int extra, String msg);
	public void onPlayerInfo(int what, int extra);
	public void onSeekComplete();
	public void onStartPlaying();
	public void onPause();
	public void onResume();
	public void onStop();
}
