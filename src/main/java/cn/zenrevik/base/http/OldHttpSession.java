/*
 * Performs HTTP GET and POST requests over HttpURLConnection and reports each one as an
 * HttpResult. Headers, timeout, proxy, redirect and retry settings are set first and read by every
 * later request. execute sends a GET to FileTcpProxy when that proxy type is set, and otherwise
 * runs once() up to twice. The async methods hand execute to OkHttpSession.async for threading and
 * listener delivery. cancel() sets a flag and disconnects the connection stored by once(), which
 * halts both the retry loop and readBody.
 */
package cn.zenrevik.base.http;

import android.os.Handler;

import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.http.ok.OkHttpSession;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.ProxyType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The HttpURLConnection backend of HttpClient, used unless okhttp is switched on. A url whose
 * ProxyType is FILE_TCP_PROXY goes through FileTcpProxy, which hands the body back to readBody.
 */
public class OldHttpSession implements Cancelable {
    /**
     * Insertion-ordered, so headers go out in the order they were added; adding an existing key
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private long timeoutMs = 15000;
    private boolean followRedirects = true;
    private boolean retry = true;
    private Proxy proxy;
    private ProxyType proxyType = ProxyType.NONE;
    private Handler handler;
    /**
     * Volatile because cancel() runs on a different thread from the request and must see the
     * newest connection.
     */
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public void setRetryOnFailure(boolean retry) { this.retry = retry; }
    public void setHeaders(Map<String, String> map) { if (map != null) headers.putAll(map); }
    public void addHeader(String key, String value) { headers.put(key, value); }
    public void setProxy(Proxy proxy) { this.proxy = proxy; }
    /**
     * The url argument is ignored; the type applies to every later request of this session.
     */
    public void setProxyType(String url, ProxyType type) { proxyType = type == null ? ProxyType.NONE : type; }
    public void setTimeout(long timeOut) { timeoutMs = timeOut; }
    public void setFollowRedirects(boolean follow) { followRedirects = follow; }
    public void setCallbackHandler(Handler handler) { this.handler = handler; }
    public void setTag(String tag) { }
    /**
     * Only adds headers; once() unzips any body whose Content-Encoding is gzip, whatever this flag
     * says.
     */
    public void setServerHost(boolean gzip, String userAgent) {
        if (gzip) headers.put("Accept-Encoding", "gzip");
        if (userAgent != null) headers.put("User-Agent", userAgent);
    }

    /** Fetches the URL and decodes its body with the given encoding, or null on failure (as the OkHttp session does). */
    public String getString(String url, String encoding) {
        HttpResult result = getSync(url);
        // A non-2xx status or a local failure (negative code) yields null rather than the error
        // body.
        if (result == null || !result.isOk() || result.data == null) {
            return null;
        }
        try {
            return new String(result.data, encoding == null ? "UTF-8" : encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            return result.getDataString();
        }
    }

    public HttpResult getSync(String url) {
        return execute(url, null);
    }

    public HttpResult postSync(String url, byte[] data) {
        return execute(url, data == null ? new byte[0] : data);
    }

    private HttpResult execute(String url, byte[] body) {
        // Only GETs (null body) take the proxy path; posts always use HttpURLConnection.
        if (proxyType == ProxyType.FILE_TCP_PROXY && body == null) {
            return FileTcpProxy.getInstance().request(url, this);
        }
        HttpResult result = null;
        // A positive code means the server answered, even with an error status, so only local
        // failures are retried. With retry on, a timeout followed by a 200 takes two attempts,
        // while a 404 takes one.
        for (int attempt = 0; attempt < (retry ? 2 : 1) && !cancelled; attempt++) {
            result = once(url, body);
            if (result.code > 0) {
                break;
            }
        }
        // result stays null only when cancel came before the first attempt; one attempt still
        // runs, so this path never returns null.
        return result == null ? once(url, body) : result;
    }

    private HttpResult once(String url, byte[] body) {
        HttpResult result = new HttpResult();
        result.url = url;
        result.requestUrl = url;
        result.startTime = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) (proxy == null ? new URL(url).openConnection()
                    : new URL(url).openConnection(proxy));
            // Stored before connecting so cancel() can disconnect it mid-request.
            connection = conn;
            conn.setConnectTimeout((int) timeoutMs);
            conn.setReadTimeout((int) timeoutMs);
            conn.setInstanceFollowRedirects(followRedirects);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            result.code = conn.getResponseCode();
            result.message = conn.getResponseMessage();
            result.contentType = conn.getContentType();
            // getURL reflects a followed redirect, so a differing address is recorded as url302.
            if (!url.equals(conn.getURL().toString())) {
                result.url302 = conn.getURL().toString();
            }
            // For error statuses the body is on the error stream, which may be null; then no data
            // is set.
            InputStream in = result.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            if (in == null) {
                result.success = result.isOk();
            } else {
                readBody(in, -1, result);
            }
            conn.disconnect();
        } catch (IOException | RuntimeException e) {
            // -2 marks failures caused by cancel() disconnecting, and -1 marks any other
            // exception, a malformed url included.
            result.code = cancelled ? -2 : -1;
            result.message = e.getMessage();
            result.exceptionName = HttpUtil.getExceptionName(e);
        }
        result.totalTime = System.currentTimeMillis() - result.startTime;
        return result;
    }

    /**
     * Reads len bytes (all when len is negative) into result.data; a proxied answer that reaches
     * here has already passed its header, so it counts as 200.
     */
    boolean readBody(InputStream in, int len, HttpResult result) {
        // Try-with-resources closes the caller's stream, a proxy's included, once reading ends.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int total = 0;
            int n;
            // Example: len 10000 reads 8192 bytes and then at most 1808. The loop also stops at
            // end of stream or on cancel, keeping what it has read.
            while (!cancelled && (len < 0 || total < len)
                    && (n = input.read(buf, 0, len < 0 ? buf.length : Math.min(buf.length, len - total))) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            result.data = out.toByteArray();
            // code is still 0 only if no status was set, as for a proxied answer; a real status
            // from once() is kept.
            if (result.code == 0) {
                result.code = 200;
            }
            result.success = result.isOk();
            return result.success;
        } catch (IOException e) {
            result.code = -1;
            result.message = e.getMessage();
            result.exceptionName = HttpUtil.getExceptionName(e);
            return false;
        }
    }

    private void async(String url, byte[] body, HttpListener listener) {
        OkHttpSession.async(this, () -> execute(url, body), listener, handler, "OldHttpSession");
    }

    public void getAsync(String url, HttpListener listener) {
        async(url, null, listener);
    }

    public void postAsync(String url, HttpListener listener, byte[] data) {
        async(url, data == null ? new byte[0] : data, listener);
    }

    public void requestAsync(String url, int code, String data, HttpListener listener) {
        // code is ignored; non-null data is posted as bytes in the platform default charset,
        // otherwise a GET is made.
        async(url, data == null ? null : data.getBytes(), listener);
    }

    public void requestAsyncWithWord(String url, int method, String data, CommandWord word,
            HttpListener listener) {
        async(url, data == null ? null : data.getBytes(), listener);
    }

    @Override
    public void cancel() {
        // Set first so the retry and read loops stop even when no connection is open yet; the flag
        // is never reset.
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
