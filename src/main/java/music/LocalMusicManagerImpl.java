package music;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import prefs.PreferenceHelper;

/**
 * Remembers the radio that is to play; the radio player reads it from the preferences.
 */
public class LocalMusicManagerImpl implements LocalMusicManager {
    @Override
    public void init() {
    }

    @Override
    public void updateMusicInfo(int radioId, String radioName, long musicId, String from) {
        playOnlineSong(radioId, from + radioName, "", PlayFrom.AUTOPLAY);
    }

    @Override
    public void playOnlineSong(int radioId, String radioName, String path, PlayFrom playFrom) {
        KwLog.logInfo("LocalMusicManager", "play radio " + radioId + " " + radioName + " from " + playFrom);
        PreferenceHelper.putInt("appconfig", "key_radio_id", radioId, false);
        PreferenceHelper.putString("appconfig", "key_radio_name", radioName, false);
        PreferenceHelper.putString("appconfig", "key_radio_path", path, true);
    }
}
