/*
 * A template for anti-stealing requests. start marks the request running and runs fetch on a NET
 * pool thread. fetch builds the URL and optional body through subclass hooks and keeps trying
 * until an answer parses, at most getRetryCount times. It then wraps the data in an ApiResult, and
 * deliver posts that to the handler, where handleResult and then the listener see it once. The
 * running flag is shared across threads: cancel clears it so that a late answer is dropped.
 */
package player.antisteal;

import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import antistealresult.CacheFileQuality;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;

/**
 * An anti-stealing request over HTTP: the subclass builds the URL (and a body for a POST) and
 * parses the answer; the request runs on a pool thread, is retried up to getRetryCount times
 * without an answer, and reports on the handler's thread.
 */
public abstract class BaseAntiStealingRequest<T extends CacheFileQuality> implements AntiStealingRequest<T> {
    protected final String tag;
    protected final Handler handler;
    protected volatile AntiStealingListener<T> listener;
    /** Extra headers and proxy use of the next request (set in prepareHeaders). */
    protected final RequestOptions httpSession = new RequestOptions();
    /**
     * Volatile because the pool thread reads it while cancel and the delivery runnable write it
     * from other threads.
     */
    private volatile boolean running;
    /**
     * Written by fetch on the pool thread and read through getResult, getUrl and getMessage; each
     * holds the latest attempt.
     */
    private HttpResult result;
    private String url;
    private String message;

    protected BaseAntiStealingRequest(String tag, Handler handler) {
        this.tag = tag;
        this.handler = handler;
    }

    public static class RequestOptions {
        boolean proxy;
        final Map<String, String> headers = new HashMap<>();

        public void setProxy(boolean proxy) {
            this.proxy = proxy;
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }
    }

    public void setListener(AntiStealingListener<T> listener) {
        this.listener = listener;
    }

    protected abstract byte[] getRequestBody(AntiStealingParams params);

    protected abstract String buildRequestUrl(AntiStealingParams params);

    protected abstract CacheFileQuality parseResponse(String response);

    /** Headers for a POST request. */
    protected void prepareHeaders() {
    }

    protected int getRetryCount() {
        return 1;
    }

    @Override
    public void start(final AntiStealingParams params) {
        // Set before scheduling, so isRunning is true at once and the fetch loop is allowed to
        // proceed.
        running = true;
        final long startTime = System.currentTimeMillis();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                ApiResult<T> apiResult = fetch(params);
                // A cancel during the fetch stops here, so no delivery is posted.
                if (!running) {
                    return;
                }
                final long cost = System.currentTimeMillis() - startTime;
                deliver(apiResult, cost);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ApiResult<T> fetch(AntiStealingParams params) {
        url = buildRequestUrl(params);
        byte[] body = getRequestBody(params);
        CacheFileQuality data = null;
        // Math.max keeps one attempt even when getRetryCount returns 0 or less. Example: with a
        // count of 3 and empty answers twice, the third attempt that parses ends the loop after
        // three requests.
        for (int i = 0; i < Math.max(1, getRetryCount()) && running && data == null; i++) {
            HttpClient client = new HttpClient();
            // A non-empty body means a POST with the headers from prepareHeaders; otherwise a
            // plain request is made. The header map persists across attempts, and a repeated name
            // overwrites the earlier value.
            if (body != null && body.length > 0) {
                prepareHeaders();
                for (Map.Entry<String, String> e : httpSession.headers.entrySet()) {
                    client.setHeader(e.getKey(), e.getValue());
                }
                result = client.postSync(url, body);
            } else {
                result = client.requestSync(url);
            }
            String text = result == null ? null : result.getDataString();
            // Empty text skips parsing, and a null from parseResponse also counts as no answer and
            // leads to another attempt.
            data = TextUtils.isEmpty(text) ? null : parseResponse(text);
        }
        // 200 only when the data carries a non-empty url. Data without a url still gets 601 but
        // keeps its msg, and no data gives "no answer".
        ApiResult<T> apiResult = new ApiResult<>(data != null && !TextUtils.isEmpty(data.url) ? 200 : 601,
                data == null ? "no answer" : data.msg);
        // The cast is unchecked, so a subclass's parseResponse must return the T its listener
        // expects.
        apiResult.setData((T) data);
        message = apiResult.getMessage();
        KwLog.logInfo(tag, "anti-stealing " + url + " -> " + apiResult.getCode());
        return apiResult;
    }

    private void deliver(final ApiResult<T> apiResult, final long cost) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Checking and clearing running on the delivering thread means the answer arrives
                // at most once and never after cancel.
                if (running) {
                    running = false;
                    handleResult(apiResult);
                    finish(apiResult, cost);
                }
            }
        };
        if (handler != null) {
            handler.post(r);
        } else {
            // Without a handler, the listener is called on the pool thread.
            r.run();
        }
    }

    /** A subclass looks at the answer first (e.g. for an invalid session id). */
    protected void handleResult(ApiResult<T> apiResult) {
    }

    private void finish(ApiResult<T> apiResult, long cost) {
        AntiStealingListener<T> l = listener;
        if (l != null) {
            T data = apiResult.getData();
            boolean success = apiResult.getCode() == 200 && data != null;
            l.onAntiStealingFinished(this, success, apiResult.getMessage(), data, cost);
        }
    }

    @Override
    public void cancel() {
        running = false;
        // The HTTP call already in progress is not interrupted: fetch stops before the next
        // attempt and its answer is dropped.
        listener = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
