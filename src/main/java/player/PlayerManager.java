package player;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Keeps the play queue in step with the local library when songs are found or vanish.
 */
public interface PlayerManager {
    void onMusicsAdded(List<Music> musics);

    void removeMusics(List<Music> musics, boolean notify);
}
