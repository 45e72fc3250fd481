/*
 * Lyrics loader contract: reports its search status, holds the current lyrics data, and receives
 * download results carrying both local and remote data.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;

import feature.BaseUserFeature;

/**
 * 歌词加载器模块
 */
public interface LyricsLoader extends BaseUserFeature {

    String getLyricsPath();

    String getDownloadPath(DownloadStatus status, String url);

    void onDownloadResult(DownloadStatus status, LyricsData localLyricsData, LyricsData remoteLyricsData, boolean downloaded);

    void updateMusic(Music musicList);

    LyricsSearchStatus getSearchStatus();

    LyricsData getLyricsData();


    /** Where the cover of the content playing is (the path recorded by getDownloadPath). */
    default String getCoverPath() {
        // Returns the same value as getLyricsPath, so an implementer needing a different path for
        // this must override it.
        return getLyricsPath();
    }

    /**
     * Alias for getLyricsData with no extra logic.
     */
    default LyricsData getLyrics() {
        return getLyricsData();
    }
}
