/*
 * Routes every operation on the play service through one of two paths. call reports an unreachable
 * service to the subclass and asks it to reconnect. query quietly returns a default. Before each
 * operation getPlayer registers the event listener on the current remote interface, once per
 * interface, and registeredRemote is reset after a RemoteException or a reconnect to force a new
 * registration. playContent keeps the last content so resume can play it again.
 */
package cn.zenrevik.service;

import android.net.TrafficStats;
import android.os.Process;
import android.os.RemoteException;

import c8.PlayDelegateListener;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.ralderix.RaldeRixEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import d8.RemotePlayer;
import threading.ThreadMessageHandler;

/**
 * App-side proxy of the play service for one content type (see getType). Calls go through the
 * RemotePlayer; when the service is not there, the subclass is told (onPlayerNotConnected,
 * onConnectFailed) and the call answers as failed. The service's events go to the delegate.
 */
public abstract class EffectService {
    protected final ThreadMessageHandler handler;
    /**
     * May stay null; every listener method checks it before forwarding.
     */
    private PlayDelegate delegate;
    private PlayContent playContent;
    /**
     * The remote interface the listener was last registered on; null forces setDelegate on the
     * next getPlayer.
     */
    private AIDLPlayContentInterface registeredRemote;
    /**
     * Receive byte count at the previous getRemoteTraffic call; -1 until the first call.
     */
    private long trafficBase = -1;

    protected EffectService(ThreadMessageHandler handler) {
        this.handler = handler;
    }

    protected abstract int getType();

    protected abstract RemotePlayer getRemotePlayer();

    protected abstract void onConnectFailed(Throwable e, BaseServiceConnection.ConnectCallback connectCallback);

    protected abstract void onPlayerError();

    protected abstract void onPlayerNotConnected();

    private interface Call<T> {
        T run(RemotePlayer player) throws RemoteException;
    }

    /**
     * Passed to onConnectFailed so that, once the service is back, the listener is registered on
     * the new remote without waiting for the next call.
     */
    private final BaseServiceConnection.ConnectCallback reconnected = new BaseServiceConnection.ConnectCallback() {
        @Override
        public void onConnected() {
            AppLog.logInfo("EffectService", "play service connected again, type " + getType());
            // Cleared so setDelegate runs even if the service hands back the same remote object.
            registeredRemote = null;
            getPlayer();
        }
    };

    /** The player, with the delegate registered on the service it is bound to; null if none. */
    private RemotePlayer getPlayer() {
        RemotePlayer player = getRemotePlayer();
        // Compares by identity, so registration happens once per remote interface, not once per
        // call.
        if (player != null && player.getRemote() != registeredRemote) {
            try {
                player.setDelegate(listener);
                registeredRemote = player.getRemote();
            } catch (RemoteException e) {
                // Returning null makes call treat the service as absent.
                onConnectFailed(e, reconnected);
                return null;
            }
        }
        return player;
    }

    /**
     * Returns failed on each of three failures: no player (play error reported, reconnect
     * requested), RemoteException (registration dropped, reconnect requested), or a
     * RuntimeException from the player (logged, onPlayerError).
     */
    private <T> T call(Call<T> call, T failed) {
        RemotePlayer player = getPlayer();
        if (player == null) {
            onPlayerNotConnected();
            onConnectFailed(null, reconnected);
            return failed;
        }
        try {
            return call.run(player);
        } catch (RemoteException e) {
            // The binder may be dead, so the listener must be registered again on whatever remote
            // comes next.
            registeredRemote = null;
            onConnectFailed(e, reconnected);
            return failed;
        } catch (RuntimeException e) {
            AppLog.logErrorWithThrowable("EffectService", "play service call failed", e);
            onPlayerError();
            return failed;
        }
    }

    /**
     * A question to the player: without the service it answers failed and reports no play error,
     * as the error's observers ask the player again (a play error for each question would loop).
     */
    private <T> T query(Call<T> call, T failed) {
        return getPlayer() == null ? failed : call(call, failed);
    }

    public void setDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
    }

    /** Plays the content; false when the service could not take it. */
    protected boolean play(final PlayContent content) {
        // Stored before the call, so resume can try this content again after play failed.
        playContent = content;
        Boolean ret = call(p -> p.play(content), false);
        return ret != null && ret;
    }

    /** Makes content the current one without playing it; resume then starts it. */
    protected void setPlayContent(PlayContent content) {
        playContent = content;
    }

    public PlayContent getPlayContent() {
        return playContent;
    }

    public int getStatusIndex() {
        // INIT's ordinal is the answer without a service, which makes resume replay playContent.
        Integer status = query(RemotePlayer::getStatus, PlayDelegate.Status.INIT.ordinal());
        return status;
    }

    public boolean pause() {
        return call(RemotePlayer::pause, false);
    }

    /** Resumes the paused content, or starts the current one from its position. */
    public boolean resume() {
        int status = getStatusIndex();
        // INIT or STOP means nothing is loaded, so the remembered content is played afresh.
        // Without content, the plain resume call is tried instead.
        if ((status == PlayDelegate.Status.INIT.ordinal() || status == PlayDelegate.Status.STOP.ordinal())
                && playContent != null) {
            return play(playContent);
        }
        return call(RemotePlayer::resume, false);
    }

    public void stop() {
        // Void remote calls return true in the lambda only to fit Call<T>; the answer is
        // discarded.
        call(p -> {
            p.stop();
            return true;
        }, false);
    }

    public boolean seek(final int position) {
        return call(p -> p.seek(position), false);
    }

    public int getCurrentPos() {
        return query(RemotePlayer::getCurrentPos, 0);
    }

    public int getDuration() {
        return query(RemotePlayer::getDuration, 0);
    }

    public int getBufferPos() {
        return query(RemotePlayer::getBufferPos, 0);
    }

    public int getBufferPercent() {
        return query(RemotePlayer::getBufferPercent, 0);
    }

    public int getAudioSessionId() {
        return query(RemotePlayer::getAudioSessionId, 0);
    }

    public void setVolume(final float left, final float right) {
        call(p -> {
            p.setVolume(left, right);
            return true;
        }, false);
    }

    public void setMute(final boolean mute) {
        call(p -> {
            p.setMute(mute);
            return true;
        }, false);
    }

    public void setFFTDataEnable(final boolean enable) {
        call(p -> {
            p.setFFTDataEnable(enable);
            return true;
        }, false);
    }

    public void setPauseFailed(final boolean failed) {
        call(p -> {
            p.setPauseFailed(failed);
            return true;
        }, false);
    }

    public void prefetch(final PlayContent content) {
        call(p -> {
            p.prefetch(content);
            return true;
        }, false);
    }

    public void cancelPrefetch() {
        call(p -> {
            p.cancelPrefetch();
            return true;
        }, false);
    }

    private boolean setEffect(final IEffectBean effect) {
        return call(p -> {
            p.setEffect(effect);
            return true;
        }, false);
    }

    /** 0 when the player took the effect, -109 when there is no player. */
    public int setRaldeRixEffect(RaldeRixEffectBean bean) {
        // setEffect returns false on every failure path of call, so a RemoteException or a
        // RuntimeException from the player also gives -109.
        return setEffect(bean) ? 0 : -109;
    }

    /**
     * Builds a bean from the two ids and sends it; the result is dropped.
     */
    public void setRaldeRix(int effectType, int effectId) {
        RaldeRixEffectBean bean = new RaldeRixEffectBean();
        bean.setEffectType(effectType);
        bean.setEffectId(effectId);
        setEffect(bean);
    }

    public void setAudioEffect(ViperSoundEffectBean bean) {
        setEffect(bean);
    }

    public void openUltimateSound() {
        call(p -> {
            p.openUltimateSound();
            return true;
        }, false);
    }

    public void closeUltimateSound() {
        call(p -> {
            p.closeUltimateSound();
            return true;
        }, false);
    }

    public ContentPlayInfo getContentPlayInfo() {
        return query(RemotePlayer::getPlayLogInfo, null);
    }

    /** KB the app has received since the previous call (the play service runs in this process). */
    public int getRemoteTraffic() {
        long now = TrafficStats.getUidRxBytes(Process.myUid());
        // TrafficStats answers negative when the device does not count traffic for this uid.
        if (now < 0) {
            return 0;
        }
        // The first call uses now as its own base and returns 0. For example, readings of
        // 3,000,000 and then 3,512,000 bytes give 512,000 / 1024 = 500 KB.
        long base = trafficBase < 0 ? now : trafficBase;
        trafficBase = now;
        return (int) ((now - base) / 1024);
    }

    /** Receives the service's events and hands them to the delegate. */
    private final PlayDelegateListener listener = new PlayDelegateListener() {
        @Override
        public void PlayDelegate_Prepared() {
            if (delegate != null) delegate.onPrepared();
        }

        @Override
        public void PlayDelegate_Start() {
            if (delegate != null) delegate.onStart();
        }

        @Override
        public void PlayDelegate_Pause() {
            if (delegate != null) delegate.onPause();
        }

        @Override
        public void PlayDelegate_Resume() {
            if (delegate != null) delegate.onResume();
        }

        @Override
        public void PlayDelegate_Stop() {
            if (delegate != null) delegate.onStop();
        }

        @Override
        public void PlayDelegate_Error(int code, ErrorExtraInfo errorExtraInfo) {
            if (delegate != null) delegate.onError(code, errorExtraInfo);
        }

        @Override
        public void PlayDelegate_Buffering(int start, int percent) {
            if (delegate == null) return;
            // start 2 carries a buffer-progress percent; every other start value goes to
            // onBuffering.
            if (start == 2) {
                delegate.onBufferProgress(percent);
            } else {
                delegate.onBuffering(start, percent);
            }
        }

        @Override
        public void PlayDelegate_Progress(int duration, int position, int fileLen) {
            if (delegate != null) delegate.onProgress(duration, position, fileLen);
        }

        @Override
        public void PlayDelegate_Fft(double[] fft, double[] fk) {
            if (delegate != null) delegate.onFft(fft, fk);
        }

        @Override
        public void PlayDelegate_PrefetchFinish() {
            // Prefetch completion only goes to the log; the delegate is not told.
            AppLog.logInfo("EffectService", "prefetch finished, type " + getType());
        }

        @Override
        public void PlayDelegate_InvalidSid(int sdkType, int invalidType) {
            if (delegate != null) delegate.AntiStealing_InvalidSid(sdkType, invalidType);
        }
    };
}
