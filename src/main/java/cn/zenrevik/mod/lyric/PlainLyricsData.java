/*
 * Lyrics data for untimed text: lines are kept as given, the times list gets one zero per line,
 * offsets are ignored, and seeking never finds a line, so callers fall back to showing the first
 * line.
 */
package cn.zenrevik.mod.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics without times (plain text): every line is shown, none is highlighted.
 */
public class PlainLyricsData implements LyricsData {
    private List<String> texts = new ArrayList<>();
    private final List<Integer> times = new ArrayList<>();
    private String url;

    /**
     * Keeps the caller's list itself, not a copy, and rebuilds times to the same size; three lines
     * give times [0, 0, 0]. A null list throws at texts.size().
     */
    public void setTexts(List<String> texts) {
        this.texts = texts;
        times.clear();
        for (int i = 0; i < texts.size(); i++) {
            times.add(0);
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public LyricsData setOffset(int offset) {
        return this;
    }

    @Override
    public List<String> getLines() {
        return texts;
    }

    @Override
    public List<Integer> getTimes() {
        return times;
    }

    @Override
    public boolean seekTo(long position, LyricsDefine.LyricsPosition lyricsPosition) {
        // Always false and leaves lyricsPosition untouched.
        return false;
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.TXT;
    }
}
