/*
 * Lyrics contract: line text and time lists, a chainable offset setter, a type, and a seekTo that
 * takes a position and a LyricsPosition.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.mod.lyric.LyricsDefine.LyricsPosition;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;

import java.util.List;

public interface LyricsData {

    void setUrl(String url);

    LyricsData setOffset(int offset);

    List<String> getLines();

    List<Integer> getTimes();

    boolean seekTo(long position, LyricsPosition lyricsPosition);

    LyricsType getType();

}
