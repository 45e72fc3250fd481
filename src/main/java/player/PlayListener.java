package player;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Player events as the play service reports them to its delegate (PlayDelegate).
 */
public interface PlayListener {
    void onPrepared();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onReset();

    void onError(int code, ErrorExtraInfo errorExtraInfo);

    void onBuffering(int start, int percent);

    void onBufferProgress(int progress);

    void onProgress(int duration, int progress, int fileLen);

    void onTimeUpdate(long millis);

    void onVolumeChanged();

    void onSwitch(boolean nextMusic, String reason);

    void onPlayModeChanged(String path);

    void onFmChanged(boolean isForcePlay);

    void onFft(double[] fft, double[] fk);

    void AntiStealing_InvalidSid(int sdkType, int invalidType);
}
