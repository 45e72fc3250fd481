/*
 * Abstract player controller around one KwNativePlayer. The listener set in the constructor turns
 * the player's callbacks into status changes (PlayDelegate.Status ordinals) and forwards them to
 * whatever BaseMusicParser the subclass returns from getStateHandler at the time of each event.
 * startPlaying, pause, resume and stopPlay also move the status. Volume and mute are remembered so
 * that they can be applied again.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.kwplayer.KwNativePlayer;
import threading.ThreadMessageHandler;

/**
 * Player controller over the app's own player (KwNativePlayer). It keeps the play status
 * (PlayDelegate.Status ordinals) and reports the player's events through getStateHandler().
 */
public abstract class BasePlayCtrl implements PlayerBase {
    protected final int playerType;
    protected boolean pauseFailed;
    protected final PlayerEffect effectService = new PlayerEffect();
    private final KwNativePlayer player = new KwNativePlayer();
    /**
     * Starts at INIT and is written both by the listener callbacks and by startPlaying, pause,
     * resume and stopPlay.
     */
    private int status = PlayDelegate.Status.INIT.ordinal();
    /**
     * Fallback start position in ms, used when startPlaying gets no positive continuePos;
     * setContinuePosition keeps it non-negative.
     */
    private int continuePosition;
    private int bufferSize;
    private final Set<Integer> flags = new HashSet<>();
    private float progress;
    /**
     * left and right keep the chosen volumes while muted, so unmuting restores them.
     */
    private boolean mute;
    private float left = 1f;
    private float right = 1f;
    private IEffectBean effect;

    protected BasePlayCtrl(int playerType) {
        this.playerType = playerType;
        player.setListener(new KwNativePlayer.Listener() {
            @Override
            public void onPrepared() {
                getStateHandler().onPrepared();
            }

            @Override
            public void onStarted() {
                status = PlayDelegate.Status.PLAYING.ordinal();
                // The start is reported with a zero package id and file size.
                getStateHandler().onStart(0, 0);
            }

            @Override
            public void onBufferingStart() {
                status = PlayDelegate.Status.BUFFERING.ordinal();
                getStateHandler().onStartBuffering();
            }

            @Override
            public void onBufferingEnd() {
                // Buffering end always returns to PLAYING, whatever the status was before
                // buffering began.
                status = PlayDelegate.Status.PLAYING.ordinal();
                getStateHandler().onEndBuffering();
            }

            @Override
            public void onBufferPercent(int percent) {
                getStateHandler().onBufferPercent(percent);
            }

            @Override
            public void onCompletion() {
                status = PlayDelegate.Status.STOP.ordinal();
                getStateHandler().onStop();
            }

            @Override
            public void onError(int what, int extra) {
                status = PlayDelegate.Status.STOP.ordinal();
                // A player error becomes a ChargeListener with the PLAYER_ERROR code and the
                // player's what and extra values.
                getStateHandler().onError(new ChargeListener(playerType)
                        .setCode(PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())
                        .setErrorType(ErrorType.PLAYER).setWhat(what, extra)
                        .setMessage("player error"));
            }
        });
    }

    protected abstract BaseMusicParser getStateHandler();

    protected KwNativePlayer getPlayer() {
        return player;
    }

    protected ThreadMessageHandler getPlayerHandler() {
        return HomeRecommendView.instance.getPlayHandler();
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Opens filePath and starts it at continuePos (ms); the start is reported once the player has
     * prepared it. False (with the error reported) when it can't be opened.
     */
    protected boolean startPlaying(String filePath, int continuePos, int bitrate) {
        // An empty or null path reports NO_HTTP_URL and returns false without touching the player
        // or the status.
        if (TextUtils.isEmpty(filePath)) {
            getStateHandler().onError(new ChargeListener(playerType)
                    .setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal())
                    .setErrorType(ErrorType.PLAYER).setMessage("no file to play"));
            return false;
        }
        // continuePos 0 with a stored 5000 starts at 5000; continuePos 12000 starts at 12000 and
        // ignores the stored value.
        int start = continuePos > 0 ? continuePos : continuePosition;
        AppLog.log("BasePlayCtrl", "startPlaying " + filePath + " pos:" + start + " bitrate:" + bitrate);
        // The status reads BUFFERING until the player's onStarted sets PLAYING.
        status = PlayDelegate.Status.BUFFERING.ordinal();
        // The volume is applied before play, so a muted controller starts silent at 0, 0.
        player.setVolume(mute ? 0f : left, mute ? 0f : right);
        if (!player.play(filePath, start)) {
            // If the file can't be opened, the status goes back to STOP and DECODE_FAILE is
            // reported.
            status = PlayDelegate.Status.STOP.ordinal();
            getStateHandler().onError(new ChargeListener(playerType)
                    .setCode(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal())
                    .setErrorType(ErrorType.PLAYER).setMessage("can't open " + filePath));
            return false;
        }
        return true;
    }

    protected void setContinuePosition(int pos) {
        // Negative positions clamp to 0; -300 becomes 0.
        continuePosition = Math.max(pos, 0);
    }

    protected void setBufferSize(int size) {
        bufferSize = size;
    }

    /** Tells whether a request flag such as 10001 (read ahead) is set, and sets or clears it.
     */
    protected boolean checkFlag(int flag, boolean set) {
        // Returns the previous membership. On an empty set, checkFlag(10001, true) returns false
        // and sets the flag, and a second call returns true; with set false it returns the old
        // state and clears the flag.
        boolean had = flags.contains(flag);
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
        return had;
    }

    protected boolean isPlayerReady() {
        return player.isPrepared();
    }

    /** The share (0..1) of the file that is cached. */
    protected void setProgress(float ratio) {
        progress = ratio;
    }

    protected void disableEffect() {
        effectService.disable();
    }

    protected void onFftData(double[] newY, double[] magnitude) {
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getCurrentPos() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getBufferPos() {
        // Duration 200000 ms with progress 0.25 gives 50000; the cast truncates any fraction.
        return (int) (getDuration() * progress);
    }

    @Override
    public void pause(boolean byUser) {
        // Pauses only from PLAYING or BUFFERING; in any other status nothing happens and no
        // onPause is sent. byUser is not read.
        if (status == PlayDelegate.Status.PLAYING.ordinal() || status == PlayDelegate.Status.BUFFERING.ordinal()) {
            player.pause();
            status = PlayDelegate.Status.PAUSE.ordinal();
            getStateHandler().onPause();
        }
    }

    @Override
    public void resume() {
        // Resumes only from PAUSE; otherwise nothing happens.
        if (status == PlayDelegate.Status.PAUSE.ordinal()) {
            player.resume();
            status = PlayDelegate.Status.PLAYING.ordinal();
            getStateHandler().onResume();
        }
    }

    @Override
    public void seek(int pos) {
        // Seeking changes neither the status nor notifies the handler.
        player.seekTo(pos);
    }

    @Override
    public void stopPlay(boolean switchPause) {
        // Sets STOP without notifying the handler and clears pauseFailed; switchPause is not read.
        player.stop();
        status = PlayDelegate.Status.STOP.ordinal();
        pauseFailed = false;
    }

    @Override
    public void setPauseFailed(boolean pauseFailed) {
        this.pauseFailed = pauseFailed;
    }

    @Override
    public void setVolume(float left, float right) {
        this.left = left;
        this.right = right;
        // While muted, new volumes are only stored and take effect when setMute(false) applies
        // them.
        if (!mute) player.setVolume(left, right);
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        player.setVolume(mute ? 0f : left, mute ? 0f : right);
    }

    @Override
    public void setEffect(IEffectBean effect) {
        this.effect = effect;
    }

    public IEffectBean getEffect() {
        return effect;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void openUltimateSound() {
        // Only the flag on effectService changes here.
        effectService.ultimate = true;
    }

    @Override
    public void closeUltimateSound() {
        effectService.ultimate = false;
    }

    @Override
    public void setAppStatus(int status) {
    }

    /** The effects the player applies on top of the chosen sound effect. */
    public static class PlayerEffect {
        /**
         * disable clears hiresBitrate and superEffect but leaves ultimate, which only
         * openUltimateSound and closeUltimateSound change.
         */
        boolean ultimate;
        int hiresBitrate;
        boolean superEffect;

        public void setHiresEffect(int bitrate) {
            hiresBitrate = bitrate;
        }

        public void setSuperEffect() {
            superEffect = true;
        }

        void disable() {
            hiresBitrate = 0;
            superEffect = false;
        }
    }
}
