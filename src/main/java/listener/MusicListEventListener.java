/*
 * A playlist event observer that is also told when a whole MusicList changes.
 */
package listener;

import cn.zenrevik.base.bean.MusicList;

public interface MusicListEventListener extends PlaylistEventListener {
    void onMusicListChanged(MusicList musicList);
}
