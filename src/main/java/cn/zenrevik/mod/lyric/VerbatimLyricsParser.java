/*
 * Parses line-timed lyric text with inline per-word timing tags into sorted, index-aligned lists
 * of line times, texts and word spans, plus header tags and the raw text without word tags. parse
 * resets the per-call fields and feeds each line to parseLine. For a header line, parseLine
 * records a tag. For a timed line, it builds word timings with createWordTiming, strips the tags
 * and calls addLine once per time tag. addLine converts word character spans to the stripped text
 * and queues a LyricLine; parse then sorts these by time and copies them out. The fields are
 * working state for a single call, so calls on one instance must not overlap.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;

import lyrics.LyricsParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerbatimLyricsParser implements LyricsParser {
    /**
     * Matches a word timing tag of two or three signed integers such as <1000,200,0>; parse uses
     * it only to strip those tags from the raw text.
     */
    public static String wordTagRegex = "<-?\\d+,-?\\d+(,-?\\d+)?>";
    /**
     * Collects header tags, lyric lists and raw text; set to null at the end of parse when parseOk
     * is false.
     */
    private AuthFetcher result = null;
    private List<String> texts = null;
    private List<Integer> times = null;
    private List<List<LyricsDefine.LyricsLayout>> wordsPerLine = null;
    private List<LyricLine> entries = null;
    private String timeTag = null;
    private String lineText = null;
    /**
     * Divisors set from the kuwo header tag; parse resets both to 1 before each call, so lines
     * read before that tag use 1.
     */
    private int offsetScale = 0;
    private int durationScale = 0;
    /**
     * Once false, parse stops reading further lines and returns null.
     */
    private boolean parseOk = true;

    /**
     * Queues one LyricLine and, the first time a words list is seen, rewrites its spans in place:
     * minWidth/maxWidth change from tag offsets in the tagged line to each word's start and end in
     * the stripped text, and overlapping word times are trimmed.
     */
    private void addLine(Integer time, String text, List<LyricsDefine.LyricsLayout> words) {
        if (time == null) {
            return;
        }
        LyricLine lyricLine = new LyricLine();
        lyricLine.time = time;
        if (text == null) {
            lyricLine.text = "";
        } else {
            lyricLine.text = text;
        }
        lyricLine.words = words;
        // Entries from the same line share one words list whose spans are already converted.
        if (!this.entries.isEmpty() && this.entries.get(this.entries.size() - 1).words == words) {
            this.entries.add(lyricLine);
            return;
        }
        // With zero or one word there are no pairs to convert; a lone word's span is stretched to
        // end at the text length.
        if (words.size() < 2) {
            if (!words.isEmpty()) {
                words.get(0).maxWidth = lyricLine.text.length();
            }
            this.entries.add(lyricLine);
            return;
        }
        LyricsDefine.LyricsLayout previous = words.get(0);
        int i = 1;
        while (i < words.size()) {
            LyricsDefine.LyricsLayout current = words.get(i);
            // When the current word starts (maxHeight) before the previous one ends (padding), the
            // previous end is cut back to that start.
            if (current.maxHeight.intValue() < previous.padding.intValue()) {
                previous.padding = current.maxHeight;
                if (previous.maxHeight.intValue() < previous.padding.intValue()) {
                    previous.maxHeight = previous.padding;
                }
            }
            // Convert tag positions into positions within the text with the tags removed
            int position = (previous.minWidth.intValue() + current.minWidth.intValue()) - previous.maxWidth.intValue();
            // For "<10,20>ab<30,40>cd" the tag spans are 0–7 and 9–16, so 0 + 9 - 7 = 2, the end
            // of "ab" and start of "cd" in "abcd"; this works because previous.minWidth is already
            // converted while previous.maxWidth is still a raw tag end.
            current.minWidth = Integer.valueOf(position);
            previous.maxWidth = Integer.valueOf(position);
            i++;
            previous = current;
        }
        // The last word ends at the end of the stripped text.
        previous.maxWidth = Integer.valueOf(lyricLine.text.length());
        this.entries.add(lyricLine);
    }

    /**
     * Start is (first + second) / (2 * offsetScale) and end is start + (first - second) / (2 *
     * durationScale), both with integer division: with scales 1, <1500,500> gives start 1000 and
     * end 1500. The tag offsets and word index are kept for addLine to convert.
     */
    private LyricsDefine.LyricsLayout createWordTiming(int index, String startText, String endText, int start, int end) {
        int first = StringUtils.parseInt(startText);
        int second = StringUtils.parseInt(endText);
        int wordStart = (first + second) / (this.offsetScale * 2);
        int wordEnd = wordStart + ((first - second) / (this.durationScale * 2));
        LyricsDefine.LyricsLayout lyricsLayout = new LyricsDefine.LyricsLayout();
        lyricsLayout.minWidth = Integer.valueOf(start);
        lyricsLayout.maxWidth = Integer.valueOf(end);
        lyricsLayout.minHeight = Integer.valueOf(index);
        lyricsLayout.maxHeight = Integer.valueOf(wordStart);
        lyricsLayout.padding = Integer.valueOf(wordEnd);
        return lyricsLayout;
    }

    private void parseLine(String line) {
        // Lines under six characters are skipped before any matching.
        if (line == null || line.length() < 6) {
            return;
        }
        // Group 1 is greedy, so several leading time tags such as "[00:01.00][00:05.00]" land in
        // one group and each becomes its own entry below; group 2 is the text with surrounding
        // whitespace trimmed, absent when the line has none.
        Matcher matcher = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*").matcher(line);
        if (matcher.find()) {
            this.timeTag = matcher.group(1);
            String text = matcher.group(2);
            this.lineText = text;
            if (text == null) {
                this.lineText = "";
            }
            Matcher wordMatcher = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>").matcher(this.lineText);
            List<LyricsDefine.LyricsLayout> words = new ArrayList<>();
            // Offsets come from the tagged text, before the tags are stripped on the next step; an
            // exception while building one timing clears parseOk and drops that tag, but the loop
            // goes on.
            while (wordMatcher.find()) {
                try {
                    words.add(createWordTiming(words.size(), wordMatcher.group(1), wordMatcher.group(2), wordMatcher.start(0), wordMatcher.end(0)));
                } catch (Exception e) {
                    this.parseOk = false;
                }
            }
            this.lineText = this.lineText.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "");
            // Each bracket yields minutes, seconds and an optional fraction; a trailing ":digits"
            // part is matched and ignored. Every entry from one line shares the same words list,
            // which addLine relies on.
            Matcher timeMatcher = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]").matcher(this.timeTag);
            while (timeMatcher.find()) {
                addLine(Integer.valueOf(parseTimeMillis(timeMatcher.group(1), timeMatcher.group(2), timeMatcher.group(3))), this.lineText, words);
            }
            return;
        }
        // Header lines: ver, ti, ar, al and by are stored on result as tags, while kuwo sets the
        // timing divisors instead.
        Matcher tagMatcher = Pattern.compile("\\[(ver|ti|ar|al|by|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]").matcher(line);
        if (tagMatcher.find()) {
            if ("kuwo".equals(tagMatcher.group(1))) {
                try {
                    // The value is read in octal, its tens digit becomes offsetScale and its units
                    // digit durationScale: "[kuwo:27]" is 23, giving 2 and 3. A zero in either is
                    // rejected because createWordTiming divides by them; a non-octal value is
                    // logged and also clears parseOk.
                    this.offsetScale = Integer.valueOf(tagMatcher.group(2), 8).intValue() / 10;
                    this.durationScale = Integer.valueOf(tagMatcher.group(2), 8).intValue() % 10;
                    if (this.offsetScale == 0 || this.durationScale == 0) {
                        this.parseOk = false;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    KwLog.logErrorWithThrowable("VerbatimLyricsParserImpl", " m:parserLine ", e);
                    this.parseOk = false;
                    return;
                }
            }
            this.result.putTag(tagMatcher.group(1), tagMatcher.group(2));
        }
    }

    /**
     * Minutes and seconds become milliseconds; a one or two digit fraction is multiplied by 10,
     * while three or four digits are added as they are: "[01:02.50]" gives 60000 + 2000 + 500 =
     * 62500, and a missing fraction adds 0.
     */
    private int parseTimeMillis(String minutes, String seconds, String fraction) {
        int minuteValue = StringUtils.parseInt(minutes);
        int secondValue = StringUtils.parseInt(seconds);
        int fractionValue = fraction != null ? StringUtils.parseInt(fraction) : 0;
        if (fraction != null && fraction.length() <= 2) {
            fractionValue *= 10;
        }
        return (minuteValue * 60 * 1000) + (secondValue * 1000) + fractionValue;
    }

    /**
     * Returns null for null or empty input and also when parseOk was cleared during the run.
     */
    @Override
    public LyricsData parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        this.result = new AuthFetcher();
        this.texts = new ArrayList();
        this.times = new ArrayList();
        this.wordsPerLine = new ArrayList();
        this.entries = new LinkedList();
        this.timeTag = null;
        this.lineText = null;
        this.offsetScale = 1;
        this.durationScale = 1;
        String[] lines = content.split("\\n");
        this.parseOk = true;
        try {
            for (String line : lines) {
                if (!this.parseOk) {
                    break;
                }
                parseLine(line);
            }
        } catch (Throwable t) {
            KwLog.logErrorWithThrowable("VerbatimLyricsParserImpl", "parseLine error", t);
        }
        // Collections.sort is stable, so entries with equal times keep their file order; the three
        // output lists are filled in that order and stay index-aligned.
        Collections.sort(this.entries);
        for (LyricLine lyricLine : this.entries) {
            this.times.add(lyricLine.time);
            this.texts.add(lyricLine.text);
            this.wordsPerLine.add(lyricLine.words);
        }
        this.result.setLyrics(this.texts, this.times, this.wordsPerLine);
        // The raw text is the whole input minus word tags, headers and time tags included.
        this.result.setRawText(content.replaceAll(wordTagRegex, ""));
        this.entries = null;
        this.texts = null;
        this.times = null;
        this.wordsPerLine = null;
        this.entries = null;
        this.timeTag = null;
        this.lineText = null;
        if (!this.parseOk) {
            this.result = null;
        }
        return this.result;
    }

    /**
     * Orders by time only; time is never null here because addLine skips null times.
     */
    private class LyricLine implements Comparable<LyricLine> {
        Integer time;
        String text;
        List<LyricsDefine.LyricsLayout> words;

        @Override
        public int compareTo(LyricLine other) {
            return time.compareTo(other.time);
        }
    }
}
