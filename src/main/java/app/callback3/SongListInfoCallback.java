/*
 * Receiver for one song list: its SongListInfo, a favourite flag, CollectStatus errors and a
 * loading flag, on top of BaseCallback.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.SongListInfo;
import model.CollectStatus;

public interface SongListInfoCallback extends BaseCallback {
    void onSongListInfo(SongListInfo songListInfo);

    void onSongListFavorite(boolean favorite);

    void onSongListError(CollectStatus status);

    void onSongListLoading(boolean loading);
}
