package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * Word-timed (LRCX) lyrics: the lines and times of LyricsImpl plus the layout of each line's
 * words and the text without word tags.
 */
public class AuthFetcher extends LyricsImpl {
    private List<List<LyricsDefine.LyricsLayout>> wordsPerLine;
    private String rawText;

    void putTag(String tag, String content) {
        setIdTag(tag, content);
    }

    void setLyrics(List<String> texts, List<Integer> times, List<List<LyricsDefine.LyricsLayout>> wordsPerLine) {
        setLines(texts, times);
        this.wordsPerLine = wordsPerLine;
    }

    void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public String getRawText() {
        return rawText;
    }

    public List<List<LyricsDefine.LyricsLayout>> getWordsPerLine() {
        return wordsPerLine;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.LRCX;
    }
}
