/*
 * BaseCallback delivering a List of SongListInfo through onSuccess.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

public interface SongListCallback extends BaseCallback {
    void onSuccess(List<SongListInfo> songListInfos);
}
