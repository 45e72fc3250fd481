/*
 * Connects the shared play-service proxy to FM streams. It takes the remote interface from the
 * RemoteServiceConnection singleton and reuses one RemotePlayer rebound to type 2. Connection
 * failures become a reconnect request, plus a PLAY_ERROR event on the EventBus when there was no
 * player. playFm checks the stream URL before converting it to play content. resume with a
 * callback resumes in place only from PAUSE and otherwise leaves the replay to the caller.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.application.App;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import d8.RemotePlayer;
import event.EventBus;
import event.EventType;
import listener.PlayStateListener;
import threading.ThreadMessageHandler;

/**
 * Proxy of the play service for FM streams (content type 2).
 */
public final class FmPlayProxy extends EffectService {
    public enum ErrorCode {
        SUCCESS, DATAERROR, TOOFAST
    }

    private RemotePlayer remotePlayer;
    private boolean pauseRequested;

    FmPlayProxy(ThreadMessageHandler handler) {
        super(handler);
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    protected RemotePlayer getRemotePlayer() {
        // Null while the service is unbound; returning null makes EffectService report the service
        // as absent.
        AIDLPlayContentInterface remote = RemoteServiceConnection.getInstance().getRemoteInterface();
        if (remote == null) {
            return null;
        }
        if (remotePlayer == null) {
            remotePlayer = new RemotePlayer();
        }
        // Rebound on every call, so the player always uses the interface of the current
        // connection.
        remotePlayer.bind(remote, getType());
        return remotePlayer;
    }

    @Override
    protected void onConnectFailed(Throwable e, BaseServiceConnection.ConnectCallback connectCallback) {
        // e is null when there was no player at all, so the log shows "null".
        AppLog.logWarn("FmPlayProxy", "play service not reached: " + e);
        // No reconnect while the app is exiting, so a closing app does not bind the service again.
        if (!App.isExiting()) {
            RemoteServiceConnection.getInstance().connect(App.getApplication(), connectCallback);
        }
    }

    @Override
    protected void onPlayerError() {
        notifyError(PlayDelegate.ErrorCode.PLAYER_ERROR);
    }

    @Override
    protected void onPlayerNotConnected() {
        notifyError(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
    }

    private void notifyError(final PlayDelegate.ErrorCode code) {
        EventBus.getInstance().post(EventType.PLAY_ERROR, new EventBus.EventCallback<PlayStateListener>() {
            @Override
            public void call() {
                ob.onPlayError(code);
            }
        });
    }

    public ErrorCode playFm(FMContent fm) {
        if (fm == null || TextUtils.isEmpty(fm.getUrl())) {
            AppLog.logError("FmPlayProxy", "playFm invalid fm " + fm);
            return ErrorCode.DATAERROR;
        }
        // play answers false for every failure of the remote call, and each of them is reported as
        // TOOFAST.
        return play(FmConverter.toPlayContent(fm)) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    public PlayDelegate.Status getStatus() {
        // Indexes by the ordinal from the service; INIT when the service is unreachable.
        return PlayDelegate.Status.values()[getStatusIndex()];
    }

    public void setPauseRequested(boolean pauseRequested) {
        this.pauseRequested = pauseRequested;
    }

    public boolean isPauseRequested() {
        return pauseRequested;
    }

    /** Resumes in place when paused; otherwise asks the caller to play the content again. */
    public boolean resume(PlayResumeCallback callback) {
        // Any other status, including INIT when the service is unreachable, returns true after the
        // callback without asking the service.
        if (getStatus() == PlayDelegate.Status.PAUSE) {
            return resume();
        }
        if (callback != null) {
            callback.onResume();
        }
        return true;
    }
}
