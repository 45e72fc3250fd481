package lyricsapi;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ad.AudioAdLyricTask;
import cn.zenrevik.mod.ad.base.AudioAdMusic;
import cn.zenrevik.mod.lyric.BaseLyricTask;
import cn.zenrevik.mod.lyric.ChargeResult;
import cn.zenrevik.mod.lyric.ImageFetchTask;

/**
 * Makes the lyric manager's fetch tasks: the cover of a song, and its lyrics (an audio ad's
 * lyrics come from the ad).
 */
public final class TaskFactory {
    public static final TaskFactory INSTANCE = new TaskFactory();

    private TaskFactory() {
    }

    public ImageFetchTask createCoverTask(Music song) {
        return song == null ? null : new ImageFetchTask(song);
    }

    /**
     * For a song played as a trial, the lyrics of the full song (tryingInfoSong) are fetched.
     */
    public ChargeResult createLyricsTask(Music song, boolean showVipInfo, Music tryingInfoSong) {
        if (song instanceof AudioAdMusic) {
            return new AudioAdLyricTask(song);
        }
        return new BaseLyricTask(showVipInfo && tryingInfoSong != null ? tryingInfoSong : song);
    }
}
