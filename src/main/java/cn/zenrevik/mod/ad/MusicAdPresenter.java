package cn.zenrevik.mod.ad;

import adview.AudioAdView;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

public interface MusicAdPresenter extends IAdPresenter<AudioAdView> {
    /**
     * Callback passed to playAdWithCallback; it receives the ad's Music.
     */
    interface MusicAdListener {
        void onAdComplete(Music music);
    }
    // -1 when no ad plays
    int getStatus();
    // 获取当前的音乐
    Music getCurrentAudioAdMusic();
    default Music getMusic() {
        return getCurrentAudioAdMusic();
    }
    void init();
    boolean playAdWithCallback(MusicAdListener musicAdCallback);
    // 准备好了
    @Override
    boolean isReady();
    boolean skip();
    boolean stop();
}
