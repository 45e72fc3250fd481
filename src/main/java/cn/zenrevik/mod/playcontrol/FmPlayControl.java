package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;
import feature.BaseUserFeature;

import java.util.List;

/**
 * FM播放控制接口
 */
@Deprecated
public interface FmPlayControl extends BaseUserFeature {

    /**
     * 获取所持有的fm列表
     */
    List<FMContent> getFmList();

    /**
     * 返回当前播放的fm
     */
    FMContent getCurrentFm();

    /**
     * 返回当前播放的index
     */
    int getCurrentIndex();

    /**
     * 继续播放当前内容
     *
     * @return true 播放成功
     */
    boolean continuePlay();

    /**
     * 当前播放状态
     */
    PlayDelegate.Status getStatus();

    /**
     * 播放FM列表的上一首
     *
     * @return true:播放成功
     */
    boolean playPrevious();

    /**
     * 播放FM列表的下一首
     *
     * @return true:播放成功
     */
    boolean playNext();

    /**
     * 播放FM集合index指定的内容
     *
     * @return true:播放成功
     */
    boolean playList(List<FMContent> musicList, int index);

    /**
     * 暂停
     */
    void pause();

    /**
     * 停止播放当前内容
     */
    void stop();

    default boolean playPre() {
        return playPrevious();
    }
}
