/*
 * A music-data observer that is told when a BaseQukuItem becomes selected or deselected.
 */
package listener;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import listenerbase.MusicDataListener;

public interface QukuItemListener extends MusicDataListener {
    void onItemSelected(BaseQukuItem item, boolean selected);
}
