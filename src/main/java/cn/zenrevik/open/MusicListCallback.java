package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.MusicChargeType;

import java.util.List;

/**
 * 这是一个音乐列表的回调
 *
 */
public interface MusicListCallback extends BaseCallback {

    /**
     * 音乐列表加载完成
     */
    void onMusicListLoaded(List<Music> musics, List<MusicChargeType> chargeInfos);

    /**
     * 加载失败
     * @param errorMsg 错误信息
     */
    void onFailure(String errorMsg);
}
