/*
 * Turns LRC text into a LyricsImpl. parse first rewrites the input so each time tag heads its own
 * line. parseLine then reads id tags from untimed lines and adds one entry per time tag from timed
 * lines. Entries are sorted by time and copied into parallel lists for LyricsImpl.setLines.
 * entries, texts, times, timeTag and lyricText are per-call scratch that parse sets up and clears,
 * while parsedLyrics is returned.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import lyrics.LyricsParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsParserImpl implements LyricsParser {
	private LyricsImpl parsedLyrics = null;

	public LyricsParserImpl() {
	}

	private List<String> texts = null;
	private List<Integer> times = null;

	private class TimedEntry implements Comparable<TimedEntry> {

		Integer time;
		String text;

		@Override
		public int compareTo(TimedEntry another) {
			// Collections.sort is stable, so entries with equal times keep the order they were
			// parsed in.
			return time.compareTo(another.time);
		}
	}

	private List<TimedEntry> entries = null;

	/**
	 * 为时间标签所在行设置歌词
	 */

	private void addEntry(Integer time, String text) {
		if (time==null) {
			return;
		}
		TimedEntry entry = new TimedEntry();
		entry.time = time;
		if (text == null) {
			entry.text="";
		} else {
			entry.text=text;
		}
		entries.add(entry);
	}

	private void parseLine(String line) {

		if (line == null) {
			return;
		}
		// Lines shorter than 6 characters are ignored.
		if (line.length() < 6) {
			return;
		}
		// Group 1 spans from the first time tag to the last closing bracket after digits. Group 2
		// is the text without surrounding whitespace, which also drops the \r left by splitting on
		// \n. A tag with no text adds nothing.
		Pattern r0 = Pattern
				.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
		Matcher m0 = r0.matcher(line);
		if (m0.find()) {
			timeTag = m0.group(1);
			lyricText = m0.group(2);
			if (lyricText == null) {
				return;
			}

			// Each tag inside the span gives one entry with the same text.
			r0 = Pattern
					.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]");
			m0 = r0.matcher(timeTag);
			while (m0.find()) {
				Integer time = toMillis(m0.group(1), m0.group(2), m0.group(3));
				addEntry(time, lyricText);
			}
		} else {
			r0 = Pattern
					.compile("\\[(ver|ti|ar|al|by):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");
			m0 = r0.matcher(line);
			if (m0.find()) {
				// group(1)表示ti等前缀，group(2)表示内容
				parsedLyrics.setIdTag(m0.group(1), m0.group(2));
			}
		}
	}

	/**
	 * A one- or two-digit fraction is multiplied by 10, while a longer one is used as is: 01:02.5
	 * gives 60000 + 2000 + 50 = 62050, and 01:02.500 gives 62500.
	 */
	private int toMillis(String minuteStr, String secondStr, String microSecondStr) {
		int minutes = Integer.parseInt(minuteStr);
		int seconds = Integer.parseInt(secondStr);
		int microSeconds = 0;
		if (microSecondStr != null) {
			microSeconds = Integer.parseInt(microSecondStr);
			if (microSecondStr.length() <= 2) {
				microSeconds *= 10;
			}
		}
		return minutes * 60 * 1000 + seconds * 1000 + microSeconds;
	}

	private String timeTag = null;
	private String lyricText = null;

	@Override
	public LyricsData parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		String[] lines = text.split("\\n");
		Matcher m;

		// Each time tag becomes its own line carrying the text with all tags removed:
		// "[00:01.00][00:05.00]hi" becomes "[00:01.00]hi" and "[00:05.00]hi". Lines without a time
		// tag are kept aside so parseLine can read their id tags.
		List<String> headerLines = new ArrayList<String>();
		for (String line : lines) {
			Pattern r = Pattern
					.compile("\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]");
			m = r.matcher(line);
			String aVoid = "\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]";
			String tmpStr = line.replaceAll(aVoid, "");
			boolean timed = false;
			while (m.find()) {
				timed = true;
				sb.append(m.group());
				sb.append(tmpStr);
				sb.append("\r\n");
			}
			if (!timed) {
				headerLines.add(line);
			}
		}

		// Splits any place where a time tag still follows other text on the same line.
		String lrc = insertLineBreaks(sb.toString());
		parsedLyrics = new LyricsImpl();
		texts = new ArrayList<String>();

		times = new ArrayList<Integer>();

		entries = new LinkedList<TimedEntry>();

		timeTag = null;

		lyricText = null;

		lines = lrc.split("\\n");

		// Header lines are read first, so id tags are set before the timed lines.
		for (String line : headerLines) {
			parseLine(line);
		}
		for (String line : lines) {
			parseLine(line);
		}

		Collections.sort(entries);
		for (TimedEntry entry : entries) {
			times.add(entry.time);
			texts.add(entry.text);
		}

		parsedLyrics.setLines(texts, times);
		// LyricsImpl.setUrl has an empty body, so the rewritten text is not kept.
		parsedLyrics.setUrl(lrc);

		entries = null;
		texts = null;
		times = null;
		entries = null;
		timeTag = null;
		lyricText = null;
		return parsedLyrics;
	}

	/**
	 * 把每一句使用\r\n 分开,方便识别
	 */
	public String insertLineBreaks(String lrc) {
		Matcher m;
		String aVoid;
		String tmpStr;
		StringBuffer sb = new StringBuffer();

		// The lookbehind matches a time tag only when the character before it is not a newline.
		// Tags already at a line start stay put, and the others get \r\n inserted before them ($0
		// is the matched tag).
		aVoid = "(?<=[^\\n])\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]";
		Pattern r = Pattern.compile(aVoid);
		m = r.matcher(lrc);

		tmpStr = "\r\n$0";
		try {
			while (m.find()) {
				m.appendReplacement(sb, tmpStr);
			}
			m.appendTail(sb);
		} catch (Exception e) {
			KwLog.logErrorWithThrowable("LyricsParserImpl", " m:prePrcessing ", e);
			return lrc;
		}
		String result = sb.toString();

		return result;
	}
}
