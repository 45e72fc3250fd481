package player;

import java.util.List;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.playcontrol.PlayControl;

public class PlayerManagerImpl implements PlayerManager {
    /** A song that was in the queue without its file gets the file found by the scan. */
    @Override
    public void onMusicsAdded(List<Music> musics) {
        MusicList list = ServiceHub.getPlayerEvents().getPlayList();
        if (list == null || musics == null) {
            return;
        }
        for (Music found : musics) {
            for (Music queued : list.getMusics()) {
                if (found.rid > 0 && found.rid == queued.rid && queued.filePath == null) {
                    queued.filePath = found.filePath;
                }
            }
        }
    }

    /**
     * Takes songs whose files are gone out of the queue; when the song playing is one of them,
     * the next plays (or playback stops when none is left).
     */
    @Override
    public void removeMusics(List<Music> musics, boolean notify) {
        PlayControl player = ServiceHub.getPlayerEvents();
        MusicList list = player.getPlayList();
        if (list == null || musics == null || musics.isEmpty()) {
            return;
        }
        Music current = player.getCurrentMusic();
        int removed = ServiceHub.getListMgr().removeMusics(list.getName(), musics);
        KwLog.logInfo("PlayerManagerImpl", "removed " + removed + " songs from the queue");
        if (current != null && musics.contains(current)) {
            if (list.isEmpty()) {
                player.stop();
            } else {
                player.playNext();
            }
        }
    }
}
