package cn.zenrevik.mod.ad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

public interface MusicAdPresenter extends IAdPresenter {
    /**
     * Callback passed to start; it receives a Music through onResult.
     */
    interface MusicAdListener {
        void onResult(Music music);
    }
    int getStatus();
    // 获取当前的音乐
    Music getMusic();
    boolean isActive();
    boolean start(MusicAdListener musicAdCallback);
    // 准备好了
    @Override
    boolean isReady();
    boolean stop();
    void reset();
}
