/*
 * Controls the music stream volume through AudioManager and remembers the volume in force before a
 * mute, so unmuting can restore it. The singleton is built at class load from App.getApplication
 * and caches the maximum volume once, while the current volume is queried live. Every setVolume
 * call discards the remembered volume.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

/**
 *
 * 音量控制类。
 */
public class VolumeController {

    private static final String TAG = "i3";

    private static final VolumeController INSTANCE = new VolumeController();

    private AudioManager audioManager;
    private int maxVolume;

    /**
     * -1 means no muted volume is waiting to be restored.
     */
    private int savedVolume = -1;

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    private VolumeController() {
        Context context = App.getApplication();
        initMaxVolume(context);
    }


    private void initMaxVolume(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取可以设置的最大音量。
     */
    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * 获取当前音量。
     */
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMuted() {
        return getCurrentVolume() == 0;
    }

    public void setMute(boolean isMute) {
        int currentVolume = getCurrentVolume();

        if (isMute) {
            if (currentVolume == 0) {
                KwLog.logInfo(TAG, "已经是静音了，无操作。");
                return;
            }
            // setVolume clears savedVolume, so the value has to be saved after this call. E.g.
            // muting at 7 sets the stream to 0 and then keeps 7 for unmuting.
            setVolume(0);
            savedVolume = currentVolume;
        } else {
            // Unmuting does nothing without a prior mute, or after a setVolume call has cleared
            // the saved value.
            if(savedVolume < 0){
                KwLog.logInfo(TAG, "之前未调用setMute设置静音，无需处理");
                return;
            }
            setVolume(savedVolume);
            savedVolume = -1;
        }
    }

    /**
     * 设置车机音量。
     *
     * @param volume 音量取值范围[0, maxVolume]
     */
    public void setVolume(int volume) {
        KwLog.logInfo(TAG, "setVolume: " + volume);
        savedVolume = -1;
        int maxVolume = getMaxVolume();
        if (volume < 0 || volume > maxVolume) {
            KwLog.logInfo(TAG, "volume invalid: " + volume + " maxVolume: " + maxVolume);
            return;
        }
        int oldVolume = getCurrentVolume();
        if (volume == oldVolume) {
            KwLog.logInfo(TAG, "old volume is " + volume + " do nothing");
            return;
        }
        // Flags 0 changes the volume without showing the system volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

}
