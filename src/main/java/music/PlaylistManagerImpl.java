/*
 * Renames a song in place in every list the list manager returns, matching by rid; the walk runs
 * on the calling thread.
 */
package music;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

public class PlaylistManagerImpl implements PlaylistManager {
    /** The lists themselves are loaded by the list manager. */
    @Override
    public void init() {
    }

    @Override
    public void updateMusicName(long rid, String name) {
        for (MusicList list : ServiceHub.getListMgr().getMusicLists()) {
            for (Music music : list.getMusics()) {
                // Every match is renamed, so a song held in three lists, or twice in one, gets the
                // new name each time.
                if (music.rid == rid) {
                    music.name = name;
                }
            }
        }
    }
}
