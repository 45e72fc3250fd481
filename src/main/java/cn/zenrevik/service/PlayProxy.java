/*
 * Client-side play proxy in the app process that turns a Music into a PlayContent and passes it to
 * the base class's play or setPlayContent. It supplies the base class with a RemotePlayer bound to
 * the remote service's AIDL interface, and null when that interface is missing. When the
 * connection fails it reconnects at most once per second unless the app is exiting. Player errors
 * are posted on the event bus as PLAY_ERROR.
 */
package cn.zenrevik.service;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.CacheFileUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

import d8.RemotePlayer;
import debug.MusicDebugUtil;
import event.EventBus;
import event.EventType;
import threading.ThreadMessageHandler;
import listener.PlayStateListener;

/**
 * 播放的代理
 */
public final class PlayProxy extends EffectService {
	/**
	 * APP进程和播放服务通信
	 */
	private RemotePlayer remotePlayer;
	/**
	 * 上一次连接的时间，
	 */
	private long lastConnectTime = 0;

	public enum ErrorCode {
		SUCCESS, NOCOPYRIGHT, TOOFAST, DATAERROR
	}

	public enum Status {
		INIT, PLAYING, BUFFERING, PAUSE, STOP;
	}

	protected PlayProxy(ThreadMessageHandler handler) {
		super(handler);
	}

	public Status getStatus() {
		// Relies on the base class index following the declaration order of Status; for example,
		// index 1 gives PLAYING, and an index outside 0 to 4 throws.
		return Status.values()[super.getStatusIndex()];
	}

	/**
	 * @param isRadio 是否为电台的歌曲
	 */
	public ErrorCode playMusic(Music music, boolean isRadio, int continuePos) {
		// Rejected only when both the rid and the url are missing; either one is enough to play.
		if (music.rid == 0 && TextUtils.isEmpty(music.url)) {
			AppLog.logError("PlayProxy", "playProcess -> play -> play music invalid "
					+ music.rid + "&" + music.url);
			return ErrorCode.DATAERROR;
		}
		AppLog.logInfo("PlayProxy", "playProcess -> play ->"
				+ MusicDebugUtil.toDebugString(music) + " isRadio: " + isRadio + " continuePos: " + continuePos);
		PlayContent playContent = CacheFileUtils.toPlayContent(music);
		playContent.useType = 1;
		playContent.continuePos = continuePos;
		// A false result from the base play is reported as TOOFAST; isRadio is only logged.
		return super.play(playContent) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
	}
	
	public void setMusic(Music music){
		// Converted the same way as in playMusic, but useType and continuePos are left as
		// toPlayContent set them, and setPlayContent is called instead of play.
		PlayContent playContent = CacheFileUtils.toPlayContent(music);
		super.setPlayContent(playContent);
	}

	/**
	 * 播放服务断开连接的时候，会在这里重新连接服务，1秒内不重复连接
	 */
	@Override
	protected void onConnectFailed(Throwable e, BaseServiceConnection.ConnectCallback connectCallback) {
		// The exception type only chooses the log message; the reconnect logic is the same for
		// all.
		if (e == null) {
			AppLog.logWarn("PlayProxy", "no exception, try to connect remote service");
		} else if (e instanceof DeadObjectException) {
			AppLog.logWarn("PlayProxy", "remote object dead, try to connect remote service");
		} else if (e instanceof RemoteException) {
			AppLog.logWarn("PlayProxy", "remote exception： " + e.getMessage());
		} else {
			AppLog.logWarn("PlayProxy", "other exception： " + e.getMessage());
		}
		if (App.isExiting()) {
			AppLog.logInfo("PlayProxy", "app is exiting, ignore connect remote service");
		} else {
			long now = System.currentTimeMillis();
			// lastConnectTime starts at 0, so the first failure always reconnects. After a connect
			// at 5000 ms, a failure at 5800 is skipped and one at 6200 reconnects.
			if (now - lastConnectTime > 1000) {
				AppLog.logInfo("PlayProxy", "do connect remote service");
				lastConnectTime = now;
				RemoteServiceConnection.getInstance().connect(App.getApplication(), connectCallback);
				AppLog.logInfo("PlayProxy", "do connect remote service finish");
			} else {
				AppLog.logInfo("PlayProxy", "不重连 last connect time: " + lastConnectTime + " now: " + now);
			}
		}
	}
	
	@Override
	protected int getType() {
		return 1;
	}
	
	@Override
	protected RemotePlayer getRemotePlayer() {
		AIDLPlayContentInterface remotePlayTask = RemoteServiceConnection.getInstance().getRemoteInterface();
		if (remotePlayTask == null) {
			AppLog.logWarn("PlayProxy", "remote interface is null, try to connect remote service");
			return null;
		} else {
			// One RemotePlayer is kept and rebound on each call, so it always uses the interface
			// of the current connection.
			if (remotePlayer == null) {
				remotePlayer = new RemotePlayer();
			}
			remotePlayer.bind(remotePlayTask, getType());
			return remotePlayer;
		}
	}
	
	@Override
	protected void onPlayerError() {
		// PLAY_ERROR listeners receive PLAYER_ERROR; onPlayerNotConnected below posts
		// PLAYER_NOT_CONNECTED the same way.
		EventBus.getInstance().post(EventType.PLAY_ERROR, new EventBus.EventCallback<PlayStateListener>() {
            @Override
            public void call() {
                ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_ERROR);
            }
        });
	}
	
	@Override
	protected void onPlayerNotConnected() {
		EventBus.getInstance().post(EventType.PLAY_ERROR, new EventBus.EventCallback<PlayStateListener>() {
            @Override
            public void call() {  
                ob.onPlayError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
            }
        });
	}

	public ErrorCode play(Music music, boolean isRadio, int continuePos) {
		return playMusic(music, isRadio, continuePos);
	}
}
