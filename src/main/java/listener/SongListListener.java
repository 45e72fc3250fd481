package listener;

import cn.zenrevik.base.bean.quku.SongListInfo;

import listenerbase.MusicDataListener;

public interface SongListListener extends MusicDataListener {
    /**
     * Two separate callbacks with no defaults; implement both.
     */
    void onListLoaded(SongListInfo info);

    void onListRefresh();
}
