package music;

import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * Starts the radios that play a stream of songs (not FM stations).
 */
public interface LocalMusicManager {
    void init();

    /** Continues a radio that was playing on another device. */
    void updateMusicInfo(int radioId, String radioName, long musicId, String from);

    void playOnlineSong(int radioId, String radioName, String path, PlayFrom playFrom);
}
