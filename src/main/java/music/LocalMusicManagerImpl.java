/*
 * Saves the radio's id, name and path to the "appconfig" preferences, then fetches the radio's
 * songs on a network thread. The reply is delivered through a Handler on the main looper. A
 * non-empty song list replaces the stored radio list and is handed to the player. updateMusicInfo
 * goes through the same path with an empty path and AUTOPLAY.
 */
package music;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.list.request.RadioMusicListRequest;
import app.manager.ServiceHub;
import app.net.request.CgiRequest;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import prefs.PreferenceHelper;

/**
 * Remembers the radio that is to play and plays it: its songs (the radio music list) become the
 * radio list, which the player then plays from its first song.
 */
public class LocalMusicManagerImpl implements LocalMusicManager {
    @Override
    public void init() {
    }

    @Override
    public void updateMusicInfo(int radioId, String radioName, long musicId, String from) {
        // The from text is put in front of the radio name, so from "Car " and name "Pop" are saved
        // and shown as "Car Pop".
        playOnlineSong(radioId, from + radioName, "", PlayFrom.AUTOPLAY);
    }

    @Override
    public void playOnlineSong(int radioId, String radioName, String path, PlayFrom playFrom) {
        KwLog.logInfo("LocalMusicManager", "play radio " + radioId + " " + radioName + " from " + playFrom);
        // All three values are written before the request is sent, so they stay stored even when
        // the fetch later fails.
        PreferenceHelper.putInt("appconfig", "key_radio_id", radioId, false);
        PreferenceHelper.putString("appconfig", "key_radio_name", radioName, false);
        PreferenceHelper.putString("appconfig", "key_radio_path", path, true);
        RadioMusicListRequest request = new RadioMusicListRequest();
        request.setRadioId(radioId);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new CgiRequest<List<Music>>(new Handler(Looper.getMainLooper()), request, result -> {
            // A failed call, null data or an empty list only logs the code and leaves the existing
            // radio list and playback as they were.
            if (!result.isSuccess() || result.getData() == null || result.getData().isEmpty()) {
                KwLog.logError("LocalMusicManager", "radio " + radioId + " has no songs: " + result.getCode());
                return;
            }
            MusicListInner list = new MusicListInner(ListType.LIST_RADIO, ListType.LIST_RADIO.getName());
            list.setTitle(radioName);
            list.setPath(path);
            list.addMusics(result.getData());
            // The list stored under the radio list's name is dropped before the new one is added.
            ServiceHub.getListMgr().removeMusicList(list.getName());
            ServiceHub.getListMgr().addMusicList(list);
            ServiceHub.getPlayerEvents().playMusicList(list);
        }));
    }
}
