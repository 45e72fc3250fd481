/*
 * Performs HTTP requests through OkHttp and reports each one as an HttpResult. The chainable
 * setters store settings that execute reads when a request starts, and execute builds a fresh
 * client from the shared BASE client on each attempt. Synchronous methods run execute on the
 * caller's thread, and the async ones run it through the static async helper, which OldHttpSession
 * also uses. cancel() sets a flag that stops further attempts and cancels the call in flight.
 */
package cn.zenrevik.base.http.ok;

import android.os.Handler;

import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The okhttp backend of HttpClient: one session a client, settings first, then one request at a
 * time (cancel() stops the current call).
 */
public class OkHttpSession implements HttpSession {
    /**
     * One shared client; clients derived with newBuilder share its connection pool and dispatcher,
     * so building one per attempt stays cheap.
     */
    private static final OkHttpClient BASE = new OkHttpClient();

    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeoutMs = 15000;
    private int readTimeoutMs = 15000;
    /**
     * Extra attempts after an IOException; 0 by default, so only one attempt is made unless
     * raised.
     */
    private int maxRetries;
    private boolean retryOnFailure = true;
    private boolean followRedirects = true;
    private boolean gzip;
    private Proxy proxy;
    private String tag;
    private Handler handler;
    private volatile Call call;
    private volatile boolean cancelled;

    @Override public HttpSession setBaseUrl(String url) { return this; }
    @Override public HttpSession setHeaders(Map<String, String> map) { if (map != null) headers.putAll(map); return this; }
    @Override public HttpSession setGzip(boolean enable) { gzip = enable; return this; }
    @Override public HttpSession setConnectTimeout(int ms) { connectTimeoutMs = ms; return this; }
    @Override public HttpSession setReadTimeout(int ms) { readTimeoutMs = ms; return this; }
    @Override public HttpSession setRetryOnFailure(boolean enable) { retryOnFailure = enable; return this; }
    /**
     * Clamped to 0..3: setMaxRetries(5) stores 3 and setMaxRetries(-1) stores 0, so there are at
     * most four attempts.
     */
    @Override public HttpSession setMaxRetries(int max) { maxRetries = Math.max(0, Math.min(max, 3)); return this; }
    @Override public HttpSession setUserAgent(String ua) { return ua == null ? this : addHeader("User-Agent", ua); }
    @Override public HttpSession addHeader(String name, String value) { headers.put(name, value); return this; }
    @Override public HttpSession setFollowRedirects(boolean follow) { followRedirects = follow; return this; }
    /**
     * Only clears the proxy; headers and the other settings stay.
     */
    @Override public HttpSession newBuilder() { proxy = null; return this; }
    @Override public HttpSession setProxy(Proxy p) { proxy = p; return this; }
    @Override public void setCallbackHandler(Handler h) { handler = h; }
    @Override public HttpSession setTag(String t) { tag = t; return this; }

    /**
     * Built per attempt so setting changes between requests take effect; only a non-null proxy
     * overrides the proxy choice inherited from BASE.
     */
    private OkHttpClient client() {
        OkHttpClient.Builder b = BASE.newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(retryOnFailure)
                .followRedirects(followRedirects);
        if (proxy != null) {
            b.proxy(proxy);
        }
        return b.build();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private HttpResult execute(String url, byte[] body) {
        HttpResult result = new HttpResult();
        result.url = url;
        result.requestUrl = url;
        result.startTime = System.currentTimeMillis();
        Request.Builder rb;
        try {
            // Request.Builder.url throws IllegalArgumentException for an unparseable url, which
            // becomes code -1 without any network attempt.
            rb = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            result.code = -1;
            result.message = e.getMessage();
            result.exceptionName = HttpUtil.getExceptionName(e);
            return result;
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            rb.header(h.getKey(), h.getValue());
        }
        // Setting Accept-Encoding by hand stops OkHttp from decoding gzip transparently, which is
        // why the body is gunzipped manually after the response.
        if (gzip) {
            rb.header("Accept-Encoding", "gzip");
        }
        if (body != null) {
            // The media type comes from a Content-Type header when one is set, else
            // application/octet-stream; an empty array still makes a POST.
            String type = headers.get("Content-Type");
            rb.post(RequestBody.create(body, MediaType.parse(type == null ? "application/octet-stream" : type)));
        }
        if (tag != null) {
            rb.tag(String.class, tag);
        }
        // The loop ends on a response, on cancel, or once maxRetries retries have failed. With
        // maxRetries 2, three IOExceptions end it with the last error.
        for (int attempt = 0; !cancelled; attempt++) {
            // Kept in a volatile field so cancel() on another thread can cancel this very call.
            call = client().newCall(rb.build());
            try (Response response = call.execute()) {
                // Any HTTP status, 4xx and 5xx included, counts as an answer and ends the loop
                // without a retry.
                result.code = response.code();
                result.message = response.message();
                result.contentType = response.header("Content-Type");
                result.data = response.body() == null ? null : response.body().bytes();
                if (gzip && result.data != null && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                    result.data = gunzip(result.data);
                }
                // A prior response means a redirect was followed, so the final request's url is
                // recorded.
                if (response.priorResponse() != null) {
                    result.url302 = response.request().url().toString();
                }
                result.success = result.isOk();
                break;
            } catch (IOException e) {
                // -2 when the IOException came from cancel(), otherwise -1.
                result.code = cancelled ? -2 : -1;
                result.message = e.getMessage();
                result.exceptionName = HttpUtil.getExceptionName(e);
                if (attempt >= maxRetries) {
                    break;
                }
            }
        }
        result.totalTime = System.currentTimeMillis() - result.startTime;
        return result;
    }

    @Override
    public HttpResult postSync(String url, byte[] requestData) {
        return execute(url, requestData == null ? new byte[0] : requestData);
    }

    @Override
    public HttpResult getSync(String url) {
        return execute(url, null);
    }

    private void async(String url, byte[] body, HttpListener listener) {
        async(this, () -> execute(url, body), listener, handler, "OkHttpSession");
    }

    /**
     * Runs the call on a new thread and hands its result to the listener, on the handler's thread
     * when there is one, else on the main thread when the listener asks for it; nothing after a cancel.
     */
    public static void async(Cancelable session, java.util.function.Supplier<HttpResult> call, HttpListener listener,
                             Handler handler, String name) {
        // onStart runs on the new thread, before the request is made.
        new Thread(() -> {
            if (listener != null) {
                listener.onStart(session);
            }
            HttpResult result = call.get();
            // A cancelled session delivers nothing, not even a failure.
            if (listener == null || session.isCancelled()) {
                return;
            }
            // isOk means 2xx, so a 404 or a negative local code goes to onSuccess2.
            Runnable deliver = () -> { // as HttpClient's own: onFinish for a result, onSuccess2 for a failure
                if (result.isOk()) {
                    listener.onFinish(session, result);
                } else {
                    listener.onSuccess2(session, result);
                }
            };
            // A given handler takes precedence over shouldDispatch; with neither, the listener
            // runs on the worker thread.
            if (handler != null) {
                handler.post(deliver);
            } else if (listener.shouldDispatch()) {
                new Handler(android.os.Looper.getMainLooper()).post(deliver);
            } else {
                deliver.run();
            }
        }, name).start();
    }

    @Override
    public void postAsync(String url, byte[] requestData, HttpListener listener) {
        async(url, requestData == null ? new byte[0] : requestData, listener);
    }

    @Override
    public void getAsync(String url, HttpListener listener) {
        async(url, null, listener);
    }

    /** Fetches the URL and decodes its body with the given encoding, or null on failure. */
    @Override
    public String getString(String url, String encoding) {
        HttpResult result = execute(url, null);
        // Any non-2xx status or local failure gives null; an unsupported charset name falls back
        // to UTF-8 through getDataString.
        if (!result.isOk() || result.data == null) {
            return null;
        }
        try {
            return new String(result.data, encoding == null ? "UTF-8" : encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            return result.getDataString();
        }
    }

    /** A request with data is posted, one without is fetched. */
    @Override
    public void enqueue(String url, String requestData, int timeoutMs, int version, CommandWord cmdid,
            HttpListener listener) {
        // timeoutMs, version and cmdid are not used, so the session's own timeouts apply.
        async(url, requestData == null ? null : requestData.getBytes(), listener);
    }

    @Override
    public void cancel() {
        // Set before cancelling, so the catch in execute reports -2 and the retry loop stops; the
        // flag is never reset.
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
