/*
 * Reads a lyrics server reply made of header lines and a body. parse resets all fields, then reads
 * the first line: TP=list or TP=none only sets protocol. TP=content must be followed by lrcx=0 or
 * lrcx=1, which picks LRC or LRCX, and then one more line before the body. parseLrcStream reads
 * the rest, keeps it in rawBytes and fills content through decodeLyrics, which gunzips, decodes
 * UTF-8 and decrypts LRCX text. Callers read the outcome with getResult, isContent and isLrcx.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.GzipUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.StringDecoder;
import crypto.BytesEncoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LyricsProtocolImpl {
	public byte[] rawBytes;
	public LyricsDefine.ProtocolType protocol;
	public LyricsDefine.LyricsType lyricsType;
	public String content;

	LyricsProtocolImpl() {
		reset();
	}

	/**
	 * 初始化
	 */
	private void reset() {
		protocol = LyricsDefine.ProtocolType.NONE;
		lyricsType = LyricsDefine.LyricsType.LRC;
		rawBytes = null;
		content = null;
	}

	/**
	 * 解析歌词数据
	 * @param inputStream 网络返回的歌词数据
	 * @return 歌词解析是否成功
	 */
	private boolean parseLrcStream(InputStream inputStream) {
		if (inputStream == null) {
			return false;
		}
		byte[] bytes = null;
		try {
			bytes = IoUtils.readAllBytes(inputStream);
		} catch (IOException e) {
			KwLog.logErrorWithThrowable("LyricsProtocolImpl", " m:unZipContenStream ", e);
		}
		if (bytes == null) {
			return false;
		}
		// rawBytes keeps the body as received, before unzipping, while content holds the decoded
		// text; a decode failure leaves rawBytes set but returns false.
		rawBytes = bytes;
		content = decodeLyrics(bytes, lyricsType);
		if (content == null) {
			return false;
		}
		return true;
	}

	/**
	 * 解析网络返回的歌词数据
	 * @param rawBytes 网络歌词数据
	 * @return 歌词解析结果
	 */
	public boolean parse(byte[] rawBytes) {
		reset();
		if(rawBytes == null){
			return false;
		}
		ByteArrayInputStream inputStream = new ByteArrayInputStream(rawBytes);
		String line = IoUtils.readLine(inputStream);
		if(line == null) {
			return false;
		}
		line = line.replace("\r\n", "");
		if(TextUtils.isEmpty(line)) {
			return false;
		}
		
		/**
		 * 判断是否是请求的歌词信息
		 */
		if (line.equals("TP=list")) {
			// A list reply is recognised but returns false, so callers can tell it apart only
			// through protocol.
			protocol = LyricsDefine.ProtocolType.LIST;
			return false;
		} else if (line.equals("TP=content")) {
			protocol = LyricsDefine.ProtocolType.CONTENT;
			line = IoUtils.readLine(inputStream);
			if (line == null) {
				return false;
			}
			line = line.replace("\r\n", "");
			if (line == null) {
				return false;
			}
			if (protocol == LyricsDefine.ProtocolType.CONTENT) {
				if (line.startsWith("lrcx=")) {
					// Only the last character is checked: 0 means LRC, 1 means LRCX, and anything
					// else fails.
					if (line.endsWith("0")) {
						lyricsType = LyricsDefine.LyricsType.LRC;
					} else {
						if (!line.endsWith("1")) {
							return false;
						}
						lyricsType = LyricsDefine.LyricsType.LRCX;
					}
					// This line is read and dropped; the body starts after it.
					line = IoUtils.readLine(inputStream);
					/**
					 * 解析歌词数据
					 */
					return parseLrcStream(inputStream);
				}
				return false;
			}
			return true;
		} else if (line.equals("TP=none")) {
			protocol = LyricsDefine.ProtocolType.NONE;
			// TP=none counts as a successful parse with no content.
			return true;
		}
		return false;
	}

	public byte[] getRawBytes() {
		return rawBytes;
	}

	public LyricsDefine.LyricsInfo getResult() {
		LyricsDefine.LyricsInfo result = new LyricsDefine.LyricsInfo();
		// The decoded lyrics text is carried in the title field.
		result.title = content;
		result.type = lyricsType;
		return result;
	}

	public boolean isContent() {
		return protocol == LyricsDefine.ProtocolType.CONTENT;
	}

	public boolean isLrcx() {
		return lyricsType == LyricsDefine.LyricsType.LRCX;
	}

	/**
	 * 歌词数据解密
	 * @param rawBytes 加密歌词数据
	 * @param lyricsType 当前歌词类型：LRC，LRCX和加密的方式不一样
	 * @return 歌词内容
	 */
	public String decodeLyrics(byte[] rawBytes, LyricsDefine.LyricsType lyricsType) {
		if (rawBytes == null) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = GzipUtils.unzip(rawBytes, 0, rawBytes.length);
			if (bytes == null) {
				return null;
			}
		} catch (Exception e) {
			KwLog.logErrorWithThrowable("LyricsProtocolImpl", " m:unZipLyrics ", e);
			return null;
		}
		String text = StringDecoder.decode(bytes, "utf-8");
		if(text == null){
			return null;
		}
		// LRC text is used as decoded, while LRCX text also goes through BytesEncoder.decrypt.
		if (lyricsType.equals(LyricsDefine.LyricsType.LRCX)) {
			text = BytesEncoder.decrypt(text, "utf-8", "YOUR_LYRICS_KEY");
		}
		return text;
	}
}
