/*
 * Delivers song lists through onSuccess, and separately a list of Music passed together with a
 * BaseQukuItem.
 */
package app.callback3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface SongListWithItemCallback extends BaseCallback {
    void onSuccess(List<SongListInfo> songListInfos);

    void onMusicItems(List<Music> items, BaseQukuItem qukuItem);
}
