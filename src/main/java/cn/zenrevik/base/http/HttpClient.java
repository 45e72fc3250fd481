/*
 * Facade that forwards each request and setting to one of two session implementations. At
 * construction it picks the HttpSession from HttpSessionFactory when a preference allows it (the
 * preference defaults to whether this is a test build) and the factory returns one; otherwise it
 * uses OldHttpSession. Synchronous GET and POST responses go through logResponse, which drops CDN,
 * image, signature, lyric and sensitive data. File downloads take their own path: asyncDownload
 * runs HttpURLConnection on a dedicated thread and tracks the work through a DownloadCall, which
 * cancel() and getRequest() consult before the session.
 */
package cn.zenrevik.base.http;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.HttpSession;
import cn.zenrevik.base.http.ok.HttpSessionFactory;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.KuwoHost;
import prefs.PreferenceHelper;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class HttpClient {
	static String TAG = "HttpSession";

	/**
	 * After initSession exactly one of oldSession and okSession is non-null, which is why every
	 * method below branches on getOkSession() and calls the other without a null check.
	 */
	private OldHttpSession oldSession;
	private HttpSession okSession;

	private boolean testMode = false;
	/**
	 * Passed to logResponse as isByte, so when true the response data is logged as a UTF-8 byte
	 * array.
	 */
	private boolean logData = false;

	public HttpClient() {
		// The preference chooses the okhttp-based session; when it is unset, test builds default
		// to true.
		boolean useGson = PreferenceHelper.getBoolean("KEY_APP_USE_OK_TEST", AppUtils.isTestVersion());
		initSession(useGson);
	}

	public HttpClient(boolean useUrlConnection) {
		// Passing true always uses OldHttpSession and skips the preference.
		boolean useOkhttp = useUrlConnection ? false : PreferenceHelper.getBoolean("KEY_APP_USE_OK_TEST", AppUtils.isTestVersion());
		initSession(useOkhttp);
	}

	/**
	 * Filters run in order: null or skipped URL, image content type, data starting with "sig=" or
	 * containing "lrcx". Data longer than 1,048,576 chars is cut to that length and " end###" is
	 * appended. The URL is logged before the isSensitive check, so sensitive URLs have their URL
	 * logged but never their data.
	 */
	public static void logResponse(String url, String data, String type, boolean isByte) {
		if (url == null)
			return;

		if (isSkippedUrl(url))
			return;

		if (!TextUtils.isEmpty(type) && (type.contains("image") || type.contains("jpeg"))) {
			return;
		}

		if (data != null && (data.startsWith("sig=") || data.contains("lrcx"))) {
			return;
		}

		if (data != null && data.length() > 1024 * 1024) {
			data = data.substring(0, 1024 * 1024) + "  end###";
		}

		if (isByte) {
			KwLog.logInfo(TAG, " URL:" + url);
			if (KuwoHost.isSensitive(url)) return;
			KwLog.logDebug(TAG, " Data:" + toBytesString(data));
		} else {
			KwLog.logInfo(TAG, " URL:" + url);
			if (KuwoHost.isSensitive(url)) return;
			KwLog.logDebug(TAG, " Data:" + data);
		}
	}

	/**
	 * For example, "ab" becomes "[97, 98]"; multi-byte characters appear as several signed bytes.
	 */
	static String toBytesString(String str) {
		if (str == null) {
			return null;
		}

		byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		return Arrays.toString(bytes);
	}

	private HttpSession getOkSession() {
		return this.okSession;
	}

	/**
	 * If the factory returns null, the client falls back to OldHttpSession even when okhttp was
	 * requested.
	 */
	private void initSession(boolean useOkhttp) {
		if (useOkhttp) {
			this.okSession = HttpSessionFactory.INSTANCE.createSession();
		}
		if (this.okSession == null) {
			this.oldSession = new OldHttpSession();
		}
	}

	/**
	 * 不记录响应日志的url
	 */
	private static boolean isSkippedUrl(String url) {
		if (url == null)
			return false;

		// Plain substring checks, so a match anywhere in the URL, including the query, skips
		// logging.
		return url.contains("cdn.") ||
				url.contains("mlyric.") ||
				url.contains("sycdn.music.example") ||
				url.contains("yypd1.music.example") ||
				url.contains("tmevideo") ||
				url.contains("resua.music.example");
	}

	public void setOkTestMode(boolean newTest) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setRetryOnFailure(newTest);
		} else {
			this.oldSession.setRetryOnFailure(newTest);
		}
	}

	public void setHeaders(Map<String, String> map) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setHeaders(map);
		} else {
			this.oldSession.setHeaders(map);
		}
	}

	/**
	 * 发起带 code 的异步请求
	 */
	public void requestAsync(String baseUrl, int code, String data, HttpListener listener) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			// Sets a 600,000 ms (ten-minute) read timeout on the session before enqueueing.
			ok.setReadTimeout(10 * 60 * 1000);
			ok.enqueue(baseUrl, data, code, 0, CommandWord.OTHER, listener);
		} else {
			this.oldSession.requestAsync(baseUrl, code, data, listener);
		}
	}

	/**
	 * 发起带 code 的异步请求
	 *
	 */
	public void requestAsyncWithWord(String baseUrl, int method, String data, CommandWord word, HttpListener listener) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setReadTimeout(10 * 60 * 1000);
			ok.enqueue(baseUrl, data, method, 0, word, listener);
		} else {
			this.oldSession.requestAsyncWithWord(baseUrl, method, data, word, listener);
		}
	}

	/**
	 * 发起不带 code 的异步请求: a download. The body is saved to the file savePath; as the download
	 * callers read it, onFinish follows a saved file and onSuccess2 a failed one.
	 */
	public void requestAsyncNoCode(String baseUrl, String savePath, HttpListener listener) {
		HttpSession ok = getOkSession();
		// Captured at call time and handed to the listener as the callback's session argument.
		Cancelable session = ok != null ? ok : this.oldSession;
		cn.zenrevik.base.thread.KwThreadPool.runThread(cn.zenrevik.base.thread.KwThreadPool.JobType.NET, () -> {
			// Runs the blocking requestSync on a NET pool thread. A null result is replaced by an
			// empty HttpResult, so the listener never receives null.
			HttpResult result = requestSync(baseUrl);
			HttpResult answer = result != null ? result : new HttpResult();
			boolean saved = false;
			if (answer.isOk() && answer.data != null) {
				java.io.File file = new java.io.File(savePath);
				saved = cn.zenrevik.base.util.FileUtils2.writeToFile(file, new java.io.ByteArrayInputStream(answer.data), true);
			}
			final boolean done = saved;
			// Callbacks always run on the main looper, whatever thread called this method.
			new Handler(android.os.Looper.getMainLooper()).post(() -> {
				if (done) {
					listener.onFinish(session, answer);
				} else {
					listener.onSuccess2(session, answer);
				}
			});
		});
	}

	/**
	 * 发起异步的请求
	 *
	 */
	public void requestAsyncUrl(String baseUrl, HttpListener listener) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.getAsync(baseUrl, listener);
		} else {
			this.oldSession.getAsync(baseUrl, listener);
		}
	}

	/**
	 * 发起异步的post请求
	 *
	 */
	public void postAsync(String baseUrl, HttpListener listener, byte[] data) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.postAsync(baseUrl, data, listener);
		} else {
			this.oldSession.postAsync(baseUrl, listener, data);
		}
	}

	/**
	 * 取消请求
	 */
	public synchronized boolean cancelRequest() {
		// Always returns true, whether or not anything was running.
		Cancelable httpBase = getOkSession();
		if (httpBase != null) {
			httpBase.cancel();
			KwLog.logDebug(TAG, "okhttp request cancel");
		} else {
			this.oldSession.cancel();
			KwLog.logDebug(TAG, "httpsession request cancel");
		}
		return true;
	}

	/**
	 * 发送请求，等待返回。 这个方法会阻塞调用线程。
	 */
	public HttpResult requestSync(String baseUrl) {
		HttpSession ok = getOkSession();
		HttpResult httpResult;
		if (ok != null) {
			httpResult = ok.getSync(baseUrl);
		} else {
			httpResult = this.oldSession.getSync(baseUrl);
		}
		// Only non-null results are logged, with logData deciding whether the data appears as
		// bytes.
		if (httpResult != null) {
			logResponse(baseUrl, httpResult.getDataString(), httpResult.contentType,
					this.logData);
		}
		return httpResult;
	}

	/**
	 * 返回获取到的byte[]结果
	 *
	 */
	public byte[] requestBytes(String baseUrl) {
		// Returns null when there is no result or the result is not ok, and an empty array for an
		// ok result without data, so callers can tell failure from an empty body. Unlike
		// requestSync, nothing is logged.
		byte[] bytes = null;
		HttpSession ok = getOkSession();
		HttpResult result;
		if (ok != null) {
			result = ok.getSync(baseUrl);
		} else {
			result = this.oldSession.getSync(baseUrl);
		}
		if (result != null && result.isOk()) {
			bytes = result.data;
			if (bytes == null) {
				bytes = new byte[]{};
			}
		}
		return bytes;
	}

	/**
	 * 获取当前的通信
	 */
	public Cancelable getCurrentCall() {
		HttpSession ok = getOkSession();
		if (ok != null) {
			return this.okSession;
		} else {
			return this.oldSession;
		}
	}

	/**
	 * 获取指定Key的值，如果没获得到，返回defaultValue；
	 *
	 */
	public String getStringByKey(String key, String defaultValue) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			return ok.getString(key, defaultValue);
		} else {
			return this.oldSession.getString(key, defaultValue);
		}
	}

	public boolean isTestMode() {
		return this.testMode;
	}

	public HttpResult postSync(String baseUrl, byte[] data) {
		HttpSession ok = getOkSession();
		HttpResult httpResult;
		if (ok != null) {
			httpResult = ok.postSync(baseUrl, data);
		} else {
			httpResult = this.oldSession.postSync(baseUrl, data);
		}
		if (httpResult != null) {
			logResponse(baseUrl, httpResult.getDataString(), httpResult.contentType,
					this.logData);
		}
		return httpResult;
	}

	/**
	 * 设置代理模式
	 *
	 */
	public void setProxyType(String url, ProxyType proxyType) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			// On the okhttp path the url is ignored and only RESUA_PROXY triggers anything.
			if (proxyType == ProxyType.RESUA_PROXY) {
				ok.newBuilder();
			}
		} else {
			this.oldSession.setProxyType(url, proxyType);
		}
	}

	public void setLogData(boolean newLog) {
		this.logData = newLog;
	}

	public void setHandler(Handler handler) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setCallbackHandler(handler);
		} else {
			this.oldSession.setCallbackHandler(handler);
		}
	}

	public void setHost(String host) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setTag(host);
		} else {
			this.oldSession.setTag(host);
		}
	}

	public void setHeader(String key, String value) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.addHeader(key, value);
		} else {
			this.oldSession.addHeader(key, value);
		}
	}

	public void setProxy(Proxy proxy) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setProxy(proxy);
		} else {
			this.oldSession.setProxy(proxy);
		}
	}

	public void setTimeout(long timeOut) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setConnectTimeout((int) timeOut);
			ok.setMaxRetries((int) timeOut);
			ok.setReadTimeout((int) timeOut);
		} else {
			this.oldSession.setTimeout(timeOut);
		}
	}

	public void setServerHost(boolean isBody, String url) {
		// isTestMode() reports this flag on both paths.
		this.testMode = isBody;
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setGzip(isBody);
			ok.setUserAgent(url);
			ok.setBaseUrl(url);
		} else {
			this.oldSession.setServerHost(isBody, url);
		}
	}

	public void setRetryEnabled(boolean retryEnabled) {
		HttpSession ok = getOkSession();
		if (ok != null) {
			ok.setFollowRedirects(retryEnabled);
		} else {
			this.oldSession.setFollowRedirects(retryEnabled);
		}
	}

	// ---- the download engine's file download ----

	private volatile DownloadCall downloadCall;
	/**
	 * True until asyncDownload starts; set back to true by the finishing runnable, even when the
	 * download was cancelled.
	 */
	private volatile boolean downloadFinished = true;
	private String originalUrl;

	/** The url that a proxied download stands for; its results carry it. */
	public void setOriginalUrl(boolean proxied, String url) {
		// Passing false clears it, so later results carry the requested url.
		originalUrl = proxied ? url : null;
	}

	public boolean isFinished() {
		return downloadFinished;
	}

	public Cancelable getRequest() {
		// Once any download has started, this keeps returning its DownloadCall, even after it
		// finishes.
		return downloadCall != null ? downloadCall : getCurrentCall();
	}

	public void cancel() {
		// Cancels both the current download and the session's request.
		DownloadCall call = downloadCall;
		if (call != null) {
			call.cancel();
		}
		cancelRequest();
	}

	/**
	 * Downloads url into the file at path from byte from on (a range request that resumes the
	 * file), on a thread of its own. The listener hears on the caller's looper: onRetry when the
	 * answer starts (with the whole size), onData for each piece (bytes so far), onFinish at the
	 * end, onSuccess2 when it fails.
	 */
	public void asyncDownload(final String url, final int from, final String path, CommandWord word,
			final HttpListener listener) {
		// Callbacks go to the looper of the calling thread; when that thread has none, they run
		// directly on the download thread.
		android.os.Looper looper = android.os.Looper.myLooper();
		final Handler target = looper == null ? null : new Handler(looper);
		final DownloadCall call = new DownloadCall();
		downloadCall = call;
		downloadFinished = false;
		new Thread(() -> {
			HttpResult result = new HttpResult();
			// url reports the original address when one was set, while requestUrl always holds the
			// address actually fetched.
			result.url = originalUrl != null ? originalUrl : url;
			result.requestUrl = url;
			result.startTime = System.currentTimeMillis();
			boolean done = false;
			try {
				java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
				call.connection = conn;
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (from > 0) {
					// A Range header is sent only for a resume (from > 0); a plain request fetches
					// the whole file.
					conn.setRequestProperty("Range", "bytes=" + from + "-");
				}
				result.code = conn.getResponseCode();
				result.contentType = conn.getContentType();
				// Any other status code throws, and the catch block keeps that code because it is
				// neither 200, 206 nor 0.
				if (result.code != 200 && result.code != 206) {
					throw new java.io.IOException("http " + result.code);
				}
				// Only 206 honours the range, so writing resumes at from; a 200 restarts at 0. For
				// example, from=1000 with 206 and Content-Length 500 gives total 1500, while 200
				// with length 1500 gives start 0 and total 1500. An unknown length (-1) counts as
				// 0, giving total = start.
				final int start = result.code == 206 ? from : 0;
				final int total = start + Math.max(conn.getContentLength(), 0);
				post(target, call, () -> listener.onRetry(call, total, result));
				try (java.io.InputStream in = conn.getInputStream();
					 java.io.RandomAccessFile out = new java.io.RandomAccessFile(path, "rw")) {
					out.seek(start);
					byte[] buf = new byte[16384];
					int current = start;
					int n;
					// Stops on cancel or end of stream; read() cannot return 0 here because buf is
					// never empty.
					while (!call.isCancelled() && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						current += n;
						final int size = current;
						// A copy is needed because buf is refilled before the posted callback
						// runs.
						final byte[] piece = Arrays.copyOf(buf, n);
						post(target, call, () -> listener.onData(call, total, size, piece, piece.length));
					}
					// Trims any bytes left beyond current from a longer earlier file. It is
					// skipped when the loop throws.
					out.setLength(current);
				}
				conn.disconnect();
				// A cancel that lands after the loop still counts as not done.
				done = !call.isCancelled();
				result.success = done;
			} catch (java.io.IOException | RuntimeException e) {
				if (call.connection != null) {
					call.connection.disconnect();
				}
				// Connection failures (0) and stream errors after a 200/206 become -2 when
				// cancelled and -1 otherwise; HTTP error codes are kept.
				if (result.code == 200 || result.code == 206 || result.code == 0) {
					result.code = call.isCancelled() ? -2 : -1;
				}
				result.message = e.getMessage();
				result.exceptionName = HttpUtil.getExceptionName(e);
			}
			result.totalTime = System.currentTimeMillis() - result.startTime;
			final boolean ok = done;
			// A cancelled download gets no finish callback; it only marks the client finished.
			Runnable finish = () -> {
				downloadFinished = true;
				if (call.isCancelled()) {
					return;
				}
				if (ok) {
					listener.onFinish(call, result);
				} else {
					listener.onSuccess2(call, result);
				}
			};
			if (target != null) {
				target.post(finish);
			} else {
				finish.run();
			}
		}, "HttpDownload").start();
	}

	/**
	 * Checks for cancel when the runnable runs, not when it is posted, so events queued before a
	 * cancel are dropped.
	 */
	private static void post(Handler target, DownloadCall call, Runnable r) {
		Runnable unlessCancelled = () -> {
			if (!call.isCancelled()) {
				r.run();
			}
		};
		if (target != null) {
			target.post(unlessCancelled);
		} else {
			unlessCancelled.run();
		}
	}

	/**
	 * cancel() sets the flag and disconnects. Disconnecting makes a blocked read throw, and the
	 * download thread then reports code -2. A cancel that comes before the connection is stored
	 * only sets the flag.
	 */
	private static final class DownloadCall implements Cancelable {
		volatile java.net.HttpURLConnection connection;
		private volatile boolean cancelled;

		@Override
		public void cancel() {
			cancelled = true;
			java.net.HttpURLConnection c = connection;
			if (c != null) {
				c.disconnect();
			}
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}
	}
}
