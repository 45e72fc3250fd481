package cn.zenrevik.service;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * What a content manager asks of the player that plays its content. Status values are the
 * ordinals of PlayDelegate.Status.
 */
public interface PlayerBase {
    int getStatus();

    int getCurrentPos();

    int getDuration();

    int getBufferPos();

    void pause(boolean byUser);

    void resume();

    void seek(int pos);

    void stopPlay(boolean switchPause);

    void setPauseFailed(boolean pauseFailed);

    void setVolume(float left, float right);

    void setMute(boolean mute);

    void setEffect(IEffectBean effect);

    int getAudioSessionId();

    void openUltimateSound();

    void closeUltimateSound();

    void setAppStatus(int status);
}
