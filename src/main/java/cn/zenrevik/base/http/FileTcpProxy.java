/*
 * Fetches a URL's body through a line-based TCP proxy rather than over HTTP. request() creates an
 * HttpResult tagged with the proxy type and passes it to syncRequest. syncRequest connects to port
 * 80 on a host read from preferences and writes a newline-separated request: a fixed prefix, the
 * apk name, the device key and the URL. It then reads one status line that must start with "ok"
 * followed by the body length, and leaves reading the body to the session's readBody. Each failing
 * stage records its own negative code (-601 to -608) in the result and returns false; the finally
 * block closes the socket and both streams on every exit path.
 */
package cn.zenrevik.base.http;

import android.os.SystemClock;

import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.StringUtils;
import prefs.PreferenceHelper;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 通过TCP代理读取文件内容
 */
public class FileTcpProxy {

	/**
	 * Created eagerly and holds no fields, so every caller shares one stateless instance.
	 */
	private static FileTcpProxy instance = new FileTcpProxy();

	public static FileTcpProxy getInstance() {
		return instance;
	}

	/**
	 * Returns true only when readBody succeeds. A null url or session returns false before any
	 * result field is set.
	 */
	private boolean syncRequest(String url, OldHttpSession session, HttpResult result) {
		if (url == null) {
			return false;
		}
		if (session == null) {
			return false;
		}

		LogHelper.error("FileTCPProxy", "syncHTTP" + url);
		long startTime = SystemClock.elapsedRealtime();
		Socket mSocket = null;
		BufferedInputStream mInputStream = null;
		OutputStream mOutputStream = null;

		try {
			try {
				// The proxy host comes from the "file_tcp_proxy" preference, with the shown
				// default used when it is unset; it is recorded as both serverIp and proxyHost.
				String host = PreferenceHelper.getString("", "file_tcp_proxy", "203.0.113.10");
				result.serverIp = host;
				result.proxyHost = host;
				result.requestUrl = url;
				mSocket = new Socket(host, 80);
				// The 10-second read timeout bounds every blocking read below, including each
				// single-byte read of the status line.
				mSocket.setSoTimeout(10000);
			} catch (Exception ex) {
				KwLog.logError("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
				result.code = -601;
				result.message = "create socket:" + ex.getMessage();
				result.exceptionName = HttpUtil.getExceptionName(ex);
				return false;
			}
			try {
				mInputStream = new BufferedInputStream(mSocket.getInputStream());
				mOutputStream = mSocket.getOutputStream();
			} catch (Exception ex) {
				KwLog.logError("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
				result.code = -602;
				result.message = "get socket Stream:" + ex.getMessage();
				result.exceptionName = HttpUtil.getExceptionName(ex);
				return false;
			}
			try {
				// The request is four lines, each ended by "\n": "proG", the apk name, the device
				// key and the url. flush() must run before reading so that the proxy receives the
				// whole request.
				byte[] end = "\n".getBytes();
				String proName = "pro";
				mOutputStream.write(proName.getBytes());
				proName = "G";
				mOutputStream.write(proName.getBytes());
				mOutputStream.write(end);
				String apkName = DeviceUtils.apkName;
				mOutputStream.write(apkName.getBytes());
				mOutputStream.write(end);
				String deviceKey = DeviceUtils.getDeviceKey();
				mOutputStream.write(deviceKey.getBytes());
				mOutputStream.write(end);
				mOutputStream.write(url.getBytes());
				mOutputStream.write(end);
				mOutputStream.flush();
			} catch (Exception ex) {
				KwLog.logError("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
				result.code = -603;
				result.message = "OutputStream write:" + ex.getMessage();
				result.exceptionName = HttpUtil.getExceptionName(ex);
				LogHelper.exception("FileTCPProxy", ex);
				return false;
			}
			// 首行: "ok" 加上内容长度
			byte[] one = new byte[1];
			StringBuilder lineBuilder = new StringBuilder();
			try {
				// Reads byte by byte up to the newline, so any body bytes already buffered stay in
				// mInputStream for readBody. Each byte is cast straight to char, so only
				// single-byte text decodes correctly. The loop also stops at end of stream when no
				// newline arrives.
				while (mInputStream.read(one) == 1) {
					if (one[0] == '\n') {
						break;
					}
					lineBuilder.append(String.valueOf((char) one[0]));
				}
			} catch (Exception ex) {
				KwLog.logError("FileTCPProxy", " m:syncHTTP " + ex.getMessage());
				result.code = -604;
				result.message = "FileTCPProxy InputStream read:" + ex.getMessage();
				result.exceptionName = HttpUtil.getExceptionName(ex);
				LogHelper.info("KWTCPProxy", lineBuilder.toString());
				LogHelper.exception("KWTCPProxy", ex);
				return false;
			}
			// trim() also removes a trailing '\r', so "ok1024\r" still parses as length 1024.
			String line = lineBuilder.toString().trim();
			LogHelper.error("FileTCPProxy", "firstLine" + line.length() + ":" + line);
			// "ok" must start the line, as substring(2) below assumes. For
			// example, "ok1024" gives "1024". A bare "ok" means success with no length.
			if (line.startsWith("ok")) {
				if (line.length() == 2) { //scucces no response body
					result.code = -606;
					result.message = "success no body";
					LogHelper.error("FileTCPProxy", "success no body");
					return false;
				}
			} else {
				// On a non-"ok" reply, one more line is appended to the untrimmed first line, with
				// no separator, so the -605 message carries both lines; read errors here are
				// ignored.
				try {
					while (mInputStream.read(one) == 1) {
						if (one[0] == '\n') {
							break;
						}
						lineBuilder.append((char) one[0]);
					}
				} catch (Exception e) {
				}
				result.code = -605;
				result.message = "FileTCPProxy failed :" + lineBuilder.toString();
				LogHelper.info("FileTCPProxy", "firstLine no 'ok'");
				return false;
			}
			String bodyLen = line.substring(2);
			int len;
			try {
				// Any exception thrown while parsing the length becomes code -607, with the
				// exception's message.
				len = StringUtils.parseInt(bodyLen);
			} catch (Exception ex) {
				result.code = -607;
				result.message = ex.getMessage();
				result.exceptionName = HttpUtil.getExceptionName(ex);
				LogHelper.exception("FileTCPProxy", ex);
				return false;
			}
			if (len == 0) {
				result.code = -608;
				result.message = "success no body";
				LogHelper.error("FileTCPProxy", "success no body");
				return false;
			}
			// waitTime covers the span from connecting until the status line is parsed, and
			// excludes the body read.
			result.waitTime = SystemClock.elapsedRealtime() - startTime;
			return session.readBody(mInputStream, len, result);
		} finally {
			IoUtils.closeQuietly(mSocket);
			IoUtils.closeQuietly(mInputStream);
			IoUtils.closeQuietly(mOutputStream);
		}
	}

	/**
	 * success mirrors syncRequest, and the code and message fields explain any false.
	 */
	public HttpResult request(String url, OldHttpSession session) {
		HttpResult result = new HttpResult();
		result.proxyType = ProxyType.FILE_TCP_PROXY.name();
		result.success = syncRequest(url, session, result);
		return result;
	}
}
