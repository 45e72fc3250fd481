/*
 * A music-data observer for list loads that carry VipBindInfo, and for list refreshes.
 */
package listener;

import cn.zenrevik.base.bean.VipBindInfo;

import listenerbase.MusicDataListener;

public interface SongListListener extends MusicDataListener {
    void onListLoaded(VipBindInfo info);

    void onListRefresh();
}
