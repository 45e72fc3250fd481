package app.playback;

import android.os.Handler;

import c8.PlayDelegateListener;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.HomeRecommendView;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayerBase;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * Service-side manager of one kind of content. It owns the player controller (created on first
 * use by createPlayCtrl) and the download task of the content being played.
 */
public abstract class BasePlayCtrl {
    /** 1: the app's own player. */
    protected int playerType = 1;
    private PlayerBase playCtrl;
    private BaseDialog playListener;
    private Object downloadTask;

    protected abstract PlayerBase createPlayCtrl(int playerType);

    protected abstract BaseDialog createPlayListener();

    protected abstract void resumePlay();

    public abstract boolean match(int playType);

    public abstract void play(PlayContent playContent);

    public abstract void prefetch(PlayContent playContent);

    public abstract void cancelPrefetch();

    public abstract void setDelegate(PlayDelegateListener delegate);

    public abstract void setFFTDataEnable(boolean enable);

    public abstract void setPauseFailed(boolean failed);

    public abstract void setAppStatus(int status);

    public abstract void openUltimateSound();

    public abstract void closeUltimateSound();

    public abstract ContentPlayInfo getPlayLogInfo();

    public abstract int getBufferPercent();

    public abstract int getDuration();

    protected PlayerBase getPlayCtrl() {
        if (playCtrl == null) {
            playCtrl = createPlayCtrl(playerType);
        }
        return playCtrl;
    }

    protected void setDownloadTask(Object task) {
        downloadTask = task;
    }

    public Object getDownloadTask() {
        return downloadTask;
    }

    /** The handler that a download started by this manager reports on. */
    protected Handler getDownloadPosition() {
        return HomeRecommendView.instance.getDownloadHandler().getMessageSource();
    }

    /** Forgets the download task of the previous content (when clearTask). */
    protected void resetState(boolean clearTask) {
        if (clearTask) {
            downloadTask = null;
        }
    }

    protected void notifyError(int code) {
        KwLog.logError("BasePlayCtrl", "notifyError " + PlayDelegate.ErrorCode.fromIndex(code));
        if (playListener == null) {
            playListener = createPlayListener();
        }
        playListener.onError(code);
    }

    protected void applyFftSetting() {
    }

    public void pause() {
        PlayerBase ctrl = getPlayCtrl();
        // A pause before the player has started is remembered and replayed when it starts.
        if (ctrl.getStatus() == PlayDelegate.Status.INIT.ordinal()) {
            ctrl.setPauseFailed(true);
        }
        ctrl.pause(false);
    }

    /** Resumes a paused player; otherwise plays the content again from where it stood. */
    public void resume() {
        PlayerBase ctrl = getPlayCtrl();
        ctrl.setPauseFailed(false);
        if (ctrl.getStatus() == PlayDelegate.Status.PAUSE.ordinal()) {
            ctrl.resume();
        } else {
            resumePlay();
        }
    }

    public void stop() {
        getPlayCtrl().stopPlay(false);
    }

    public boolean seek(int position) {
        getPlayCtrl().seek(position);
        return true;
    }

    public int getStatus() {
        return getPlayCtrl().getStatus();
    }

    public int getCurrentPos() {
        return getPlayCtrl().getCurrentPos();
    }

    public int getBufferPos() {
        return getPlayCtrl().getBufferPos();
    }

    public void setVolume(float left, float right) {
        getPlayCtrl().setVolume(left, right);
    }

    public void setMute(boolean mute) {
        getPlayCtrl().setMute(mute);
    }

    public void setEffect(IEffectBean effect) {
        getPlayCtrl().setEffect(effect);
    }

    public int getAudioSessionId() {
        return getPlayCtrl().getAudioSessionId();
    }
}
