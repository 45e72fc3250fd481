/*
 * Starts playback by merging songs into the player's list named list.temporary and then playing
 * from the chosen song. playMusic wraps one song and goes through playMusicList, which returns a
 * status code. replaceAndPlay drops the temporary list, rebuilds it from the given songs and only
 * logs failures. All three proceed only when the player's isBuffering() is true.
 */
package app.manager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicHelper {
    
    /**
     * Status codes from playMusicList and playMusic: 2 means empty input, 3 means SD card storage
     * is unavailable, 9 means the player is not ready, and 8 means a bad position. 4 means the
     * chosen song was played. 5 means the song was not found in the merged list, so play began at
     * its first entry.
     */
    public static int RESULT_EMPTY = 2;
    public static int RESULT_NOT_READY_SDCARD = 3;
    public static int RESULT_PLAYED = 4;
    public static int RESULT_QUEUED = 5;
    public static int RESULT_INVALID_POS = 8;
    public static int RESULT_NOT_READY = 9;
    
    /**
     * This readiness check is repeated inside playMusicList, but failing here returns before the
     * one-song list is built.
     */
    public static int playMusic(Music imusic) {
        if (!ServiceHub.getPlayerEvents().isBuffering()) {
            KwLog.logWarn("PlayMusicHelper", "playlist not ready");
            return RESULT_NOT_READY;
        }
        List<Music> temp = new ArrayList<Music>();
        temp.add(imusic);
        return playMusicList(temp, 0);
    }
    
    /**
     * Checks run in this order, and the first one that fails decides the code: empty list, SD
     * card, readiness, then position.
     */
    public static int playMusicList(List<Music> list, int topos) {
        if (list == null || list.size() == 0) {
            KwLog.logWarn("PlayMusicHelper", "play music list is null or empty");
            return RESULT_EMPTY;
        }
        if (AppUtils.isSdCardStorage() && !StorageUtils.isSdCardAvailable()) {
            KwLog.logWarn("PlayMusicHelper", "play sdcard not available");
            return RESULT_NOT_READY_SDCARD;
        }
        if (!ServiceHub.getPlayerEvents().isBuffering()) {
            KwLog.logWarn("PlayMusicHelper", "playlist not ready");
            return RESULT_NOT_READY;
        }
        // A negative position is clamped rather than rejected, so -3 becomes 0 and plays the first
        // song. A position equal to the list size returns 8.
        if (topos < 0) {
            topos = 0;
        }
        if (topos >= list.size()) {
            KwLog.logWarn(
                    "PlayMusicHelper",
                    "playMusicList pos is invalid:" + topos + ",music size:" + list.size());
            return RESULT_INVALID_POS;
        }
        
        Music imusic = null;
        try {
            imusic = list.get(topos);
        } catch (Exception e) {
            KwLog.logException("PlayMusicHelper", e);
        }
        // A null entry at a valid index is treated as a bad position and also returns 8.
        if (imusic == null) {
            KwLog.logWarn("PlayMusicHelper", "play pos is invalid:" + topos);
            return RESULT_INVALID_POS;
        }
        
        KwLog.logInfo("PlayMusicHelper", "playhelper == " + imusic.is2496);
        
        MusicList temp = ServiceHub.getListMgr().getMusicListByName("list.temporary");
        int pos;
        if (temp == null || temp.size() == 0) {
            KwLog.logInfo("PlayMusicHelper", "playmusichelper == run here");
            ServiceHub.getListMgr().insertMusics("list.temporary", list);
            temp = ServiceHub.getListMgr().getMusicListByName("list.temporary");
        } else {
            KwLog.logInfo("PlayMusicHelper", "playmusichelper == run here11");
            // insert right after the current entry, or append when that is past the end
            int len = ServiceHub.getPlayerEvents().getCurrentIndex();
            // Example: with 5 entries and current index 2, the songs go in at index 3. With
            // current index 5, 6 > 5, so they are appended.
            if (len + 1 > temp.size()) {
                ServiceHub.getListMgr().insertMusics("list.temporary", list);
            } else {
                ServiceHub.getListMgr().insertMusicsAt("list.temporary", list, len+1);
            }
        }
        temp = ServiceHub.getListMgr().getMusicListByName("list.temporary");
        
        int result = RESULT_PLAYED;
        pos = temp.indexOfMusic(imusic);
        // If the chosen song cannot be found, play starts at entry 0 and the code becomes
        // RESULT_QUEUED instead of RESULT_PLAYED.
        if (pos < 0) {
            pos = 0;
            result = RESULT_QUEUED;
        }
        
        int id = temp.getMusic(pos).is2496;
        String msg = temp.getMusic(pos).name;
        boolean ext = temp.getMusic(pos).ext;
        KwLog.logInfo("PlayMusicHelper", "music is2496 = " + id + ",music name = " + msg + ",music ext = false");
        
        ServiceHub.getPlayerEvents().playListAt(temp, pos);
        return result;
    }
    
    public static void updateMusicName(long musicrid, String name) {
        ServiceHub.getPlaylistMgr().updateMusicName(musicrid, name);
    }
    
    public static void updateMusicInfo(int capacity, String timer, long id, String cacheId) {
        ServiceHub.getLocalMusicMgr().updateMusicInfo(capacity, timer, id, cacheId);
    }
    
    /**
     * Checks readiness first, then the list, then the position. Unlike playMusicList, it rejects a
     * negative position instead of clamping it.
     */
    public static void replaceAndPlay(List<Music> newMusicList, int pos) {
        if (!ServiceHub.getPlayerEvents().isBuffering()) {
            KwLog.logWarn("PlayMusicHelper", "playlist not ready");
            return;
        }
        
        if (newMusicList == null || newMusicList.isEmpty()) {
            KwLog.logWarn("PlayMusicHelper", "replaceAndPlay failed, musics is null or is empty");
            return;
        }
        if (pos < 0 || pos >= newMusicList.size()) {
            KwLog.logWarn("PlayMusicHelper", "replaceAndPlay pos invalid, pos:" + pos + ",music size:" + newMusicList.size());
            return;
        }
        // The old temporary list is removed before the chosen song is read, so if that entry is
        // null the method returns with no temporary list left.
        MusicList temp = ServiceHub.getListMgr().getMusicListByName("list.temporary");
        if (temp != null) {
            ServiceHub.getListMgr().removeMusicList(temp.getName());
        }
        
        Music playMusic = null;
        try {
           playMusic = newMusicList.get(pos);
        } catch (Exception e) {
            KwLog.logException("PlayMusicHelper", e);
        }
        if (playMusic == null) {
            KwLog.logWarn("PlayMusicHelper", "replaceAndPlay pos is invalid:" + pos);
            return;
        }
        ServiceHub.getListMgr().insertMusics("list.temporary", newMusicList);
        temp = ServiceHub.getListMgr().getMusicListByName("list.temporary");
        // The song is looked up with indexOfMusic when the rebuilt list is too short or holds a
        // different song at the requested index. If the lookup returns -1, playback is skipped
        // with a warning.
        if (temp != null) {
            if (temp.size() > pos) {
                if (!temp.getMusic(pos).equals(playMusic)) {
                    pos = temp.indexOfMusic(playMusic);
                }
            } else {
                pos = temp.indexOfMusic(playMusic);
            }
            if (pos >= 0 &&
                    temp.size() > pos) {
                ((PlayControlImpl) ServiceHub.getPlayerEvents())
                        .playListAt(temp, pos);
            } else {
                KwLog.logWarn("PlayMusicHelper", " m:replaceAndPlay pos:" + pos);
            }
        }
    }
}
