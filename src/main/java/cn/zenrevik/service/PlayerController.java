/*
 * Adds queries for player state and buffer percentage to PlayerBase, along with a content play
 * delegate, play-log submission, and playback of a Music item on a given stream type, which
 * returns a PlayDelegate.ErrorCode.
 */
package cn.zenrevik.service;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

public interface PlayerController extends PlayerBase {
	public int getPlayerState();

	public int getBufferPercent();

	public void setPlayDelegate(ContentPlayDelegate delegate);

	public boolean submitPlayLog(PlayLogInfo pLogInfo);

	public PlayDelegate.ErrorCode playMusic(Music musicParam, int playStreamType);

	public int getCurrentPosition2();

	public void setPauseFailed(boolean isFailed);
}
