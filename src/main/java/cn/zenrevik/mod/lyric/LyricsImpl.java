/*
 * Holds one parsed LRC lyric as parallel lists of line texts and start times in milliseconds. It
 * maps a playback time to the current line and to the percentage of that line already played.
 * seekTo keeps the last matched line and its start and end times in index, startTime and endTime,
 * so steady playback takes a fast path, and setLines resets that cache. setOffset builds a second
 * instance through copyFrom. copyFrom wraps each line to a pixel width with wrapLines and
 * findWrapPoint, then spreads the line's time span across the pieces.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;

import java.util.ArrayList;
import java.util.List;

public class LyricsImpl implements LyricsData {
	private String title = null;
	private String album = null;
	private String artist = null;
	private String creator = null;
	/**
	 * Milliseconds subtracted from every time passed to seekTo; set from the offset id tag.
	 */
	private long offset =  0;
	private List<String> texts = null;
	private List<Integer> times = null;
	// 当前所在位置

	private int index = 0;

	// 当前滚动开始时间
	private Integer startTime = Integer.MAX_VALUE;
	// 当前滚动结束时间
	private Integer endTime = Integer.MAX_VALUE;

	/**
	 * True while the lines are as parsed; copyFrom sets it false after wrapping, so setOffset
	 * returns null for an instance that is already wrapped.
	 */
	private boolean plain = true;

	public LyricsImpl() {
	}

	@Override
	public LyricsData setOffset(int wrapWidth) {

		// Returns a new wrapped copy and leaves this instance unchanged, or returns null when
		// there are no lines or the lines are already wrapped.
		if (texts != null && times != null && plain) {
			LyricsImpl lyrics = new LyricsImpl();
			if (lyrics.copyFrom(this, wrapWidth)) {
				return lyrics;
			}
		}
		return null;
	}

	@Override
	public List<Integer> getTimes() {
		return times;
	}

	@Override
	public List<String> getLines() {
		return texts;
	}

	@Override
	public boolean seekTo(long timeOffset, LyricsDefine.LyricsPosition position) {
		timeOffset -= offset;
		if (position == null) {
			return false;
		}
		if (timeOffset < 0) {
			position.startIndex = 0;
			position.endIndex = 0;
			return false;
		}
		if (timeOffset < this.startTime) {
			if (index == 0) {
				position.startIndex = 0;
				position.endIndex = 0;
				return false;
			}
			this.index = 0;

		} else if (timeOffset >= this.endTime) {
			// At or past the cached end, the scan starts one line later.
			this.index++;
		} else {
			// Fast path: the time is still inside the cached line. endIndex carries the rounded
			// percentage played: start 10000, end 14000 and time 12000 give 50. A zero-length
			// window counts as fully played (100).
			position.startIndex = index;
			if (endTime - startTime == 0) {
				position.endIndex = 100;
			} else {
				float r = MathUtils
						.divideFloat(((float) ((timeOffset - startTime)) * 100.0F), endTime
								- startTime);
				position.endIndex = (int) (0.5f+r);
			}
			return true;
		}
		// Finds the first start time after the time; the line before it is current, and the two
		// start times become the new window.
		for (int i = index; i < times.size(); i++) {
			endTime = times.get(i);
			if (timeOffset < endTime) {
				// The time precedes the first line, so the first line's window is cached and the
				// call reports 0% and returns false.
				if (i == 0) {
					startTime = endTime;
					endTime = timeAt(i + 1);
					position.startIndex = index;
					position.endIndex = 0;
					return false;
				}
				index = i - 1;
				startTime = times.get(index);
				position.startIndex = index;
				if (endTime - startTime == 0) {
					position.endIndex = 100;
				} else {
					float r = MathUtils
							.divideFloat(((float) ((timeOffset - startTime)) * 100.0F), endTime
									- startTime);
					position.endIndex = (int) (0.5f+r);
				}
				return true;
			}
		}
		// The time is past the last start, so the last line is current; its end is
		// Integer.MAX_VALUE from timeAt, which keeps the percentage near 0.
		index = times.size() - 1;
		startTime = times.get(index);
		endTime = timeAt(index + 1);
		position.startIndex = index;
		if (endTime - startTime == 0) {
			position.endIndex = 100;
		} else {
			float r = MathUtils
					.divideFloat(((float) ((timeOffset - startTime)) * 100.0F), endTime
							- startTime);
			position.endIndex = (int) (0.5f+r);
		}
		return true;

	}

	/**
	 * Returns Integer.MAX_VALUE for an index outside the list, which serves as the open end of the
	 * last line's window.
	 */
	private Integer timeAt(int i) {
		if (i >= 0 && i < times.size()) {
			return times.get(i);
		} else {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Returns how many characters from start go on the current piece, or 0 when the rest fits in
	 * wrapWidth, breakText fits nothing, or no break character is found. The cut falls just after
	 * the last character in the fitting prefix that StringUtils.isWordChar rejects: if 13
	 * characters fit and that character is at index 11, it returns 12.
	 */
	public int findWrapPoint(String text, int start, int wrapWidth, Paint paint) {
		if (text == null || paint == null) {
			return 0;
		}
		int fromChar = start;
		if (fromChar >= text.length()) {
			return 0;
		}
		if (fromChar < 0) {
			fromChar = 0;
		}
		String sub = text.substring(fromChar);
		int charNum = paint.breakText(sub, true, wrapWidth, null);
		if (charNum < sub.length() && charNum > 0) {
			for (int i = charNum - 1; i >= 0; i--) {
				char c = sub.charAt(i);
				if (!StringUtils.isWordChar(c)) {
					return i + 1;
				}
			}
		}
		return 0;
	}

	class LyricLine {

		public String text;
		/**
		 * This piece's share of the whole source line's length; copyFrom uses it to split the
		 * line's duration.
		 */
		public float ratio;
	}

	// 按宽度把一行歌词拆成多行
	public List<LyricLine> wrapLines(String text, int wrapWidth, Paint paint) {
		// Stays null, meaning the line is kept whole, when the first findWrapPoint call gives 0;
		// otherwise the pieces' ratios add up to 1.
		List<LyricLine> lines = null;
		int start = 0;
		while (true) {
			int point = findWrapPoint(text, start, wrapWidth, paint);
			// A 0 after at least one cut means the remainder fits, so it becomes the last piece.
			if (point == 0) {
				if (start != 0) {
					LyricLine last = new LyricLine();
					last.text = text.substring(start);
					last.ratio = MathUtils.divideFloat(
							(float) (text.length() - start), text
									.length());
					lines.add(last);
				}
				return lines;
			}
			if (lines == null) {
				lines = new ArrayList<LyricLine>();
			}
			LyricLine line = new LyricLine();
			line.ratio = MathUtils.divideFloat((float) (point),
					text.length());

			start += point;
			// The cut reached the end of the text, so this piece is the last.
			if (start == text.length()) {
				line.text = text.substring(start - point);
				lines.add(line);
				return lines;
			}
			line.text = text.substring(start - point, start);
			lines.add(line);
			if (start == 0) {
				break;
			}
		}
		return lines;
	}

	@Override
	public LyricsDefine.LyricsType getType() {
		return LyricsDefine.LyricsType.LRC;
	}

	public boolean copyFrom(LyricsImpl src, int width) {
		if (src == null) {
			return false;
		}
		title = src.getTitle();
		album = src.getAlbum();
		artist = src.getArtist();
		creator = src.getCreator();
		offset = src.getOffset();
		List<String> outTexts = null;
		List<Integer> outTimes = null;
		List<String> srcText = src.getLines();
		List<Integer> srcTimes = src.getTimes();

		// Without lines, the copy is left empty, stays plain and still returns true.
		if (srcText == null || srcTimes == null) {
			setLines(null, null);
			plain = true;
			return true;
		}
		outTexts = new ArrayList<String>();
		outTimes = new ArrayList<Integer>();
		// Pieces are measured at a text size two above the lyric_textSize dimension.
		Paint paint = new Paint();
		paint.setTextSize(KwApp.getInstance().getResources()
				.getDimension(R.dimen.lyric_textSize) + 2);
		for (int i = 0; i < srcText.size(); i++) {
			String text = srcText.get(i);
			List<LyricLine> lines = wrapLines(text, width, paint);
			// Lines that need no wrapping keep their own time.
			if (lines == null) {
				outTexts.add(text);
				outTimes.add(srcTimes.get(i));
				continue;
			}
			Integer time = srcTimes.get(i);
			// The next line's start bounds the span to split; the last line is given 60000 ms.
			Integer timeNext = i + 1 < srcTimes.size() ? srcTimes.get(i + 1)
					: time + 60000;
			int iTime = time;
			for (LyricLine line : lines) {
				outTexts.add(line.text);
				// Each piece starts where the previous one ended: with times 10000 and 20000 and
				// ratios 0.4 and 0.6, the pieces start at 10000 and 14000.
				time = (int) (iTime + (timeNext - srcTimes.get(i)) * line.ratio);
				outTimes.add(iTime);
				iTime = time;
			}

		}

		setLines(outTexts, outTimes);
		plain = false;
		return true;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getCreator() {
		return creator;
	}

	public long getOffset() {
		return offset;
	}

	public String getTitle() {
		return title;
	}

	// [ar:k歌之王]
	// [ti:康定情歌]
	// [by:夜猫]
	void setIdTag(String tag, String content) {
		// An empty tag or empty content is ignored, and unknown tags change nothing; an offset
		// that Long.valueOf cannot parse becomes 0.
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(content)) {
			return;
		}
		if (tag.equals("ti")) {
			title = content;
		} else if (tag.equals("al")) {
			album = content;
		} else if (tag.equals("ar")) {
			artist = content;
		} else if (tag.equals("by")) {
			creator = content;
		} else if (tag.equals("offset")) {
			try {
				offset = Long.valueOf(content);
			} catch (Exception e) {
				KwLog.logErrorWithThrowable("LyricsImpl", " m:setIDTag ", e);
				offset = 0;
			}
		}
	}

	public void setLines(List<String> texts, List<Integer> times) {
		// Every call resets the seek cache to the first line's window. With null or empty lists,
		// both bounds become Integer.MAX_VALUE, so seekTo reports no current line.
		index = 0;
		if (texts == null || times == null) {
			this.texts = null;
			this.times = null;
			startTime = Integer.MAX_VALUE;
			endTime = Integer.MAX_VALUE;
		} else {
			this.texts = texts;
			this.times = times;
			if (times.isEmpty()) {
				startTime = Integer.MAX_VALUE;
				endTime = Integer.MAX_VALUE;
			} else {
				startTime = times.get(index);
				endTime = timeAt(index + 1);
			}
		}

	}

	@Override
	public void setUrl(String url) {
	}
}
