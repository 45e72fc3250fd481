package lyrics;

import cn.zenrevik.mod.lyric.LyricsData;

/**
 * Turns lyric text into timed lines; null when the text holds none.
 */
public interface LyricsParser {
    LyricsData parse(String text);
}
