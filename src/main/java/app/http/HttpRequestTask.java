/*
 * Runs one HTTP request as a Runnable and hands a single ApiResult to the subclass's onDeliver,
 * either directly or posted through an optional Handler. run() goes through a subclass precheck, a
 * cache read when the network is down, a URL check, the request, then parseResponse with a cache
 * write for good results. Each stage that stops early builds an error ApiResult with its own code.
 * A timeout listener registered with TimeoutUtils can deliver a timeout result from another
 * thread, so all delivery goes through the synchronized deliverResult, which lets only the first
 * call while running reach onDeliver. Cache reads and writes go through CacheManager, keyed by the
 * optional CachePolicy and grouped under the cache type's name.
 */
package app.http;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cachepolicy.CacheManager;
import app.cachepolicy.CacheType;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.TimeoutUtils;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.open.base.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP request task base class
 *
 * <p>Lifecycle phases in run():
 * <ol>
 *   <li>fetchPrecheckedResult() - subclass precheck</li>
 *   <li>No network - cache fallback</li>
 *   <li>URL check</li>
 *   <li>Execute HTTP request</li>
 *   <li>parseResponse + cache write</li>
 *   <li>onDeliver</li>
 * </ol>
 */
public abstract class HttpRequestTask<T> implements Runnable, ApiRequest {

    /**
     * Map for custom headers
     */
    Map<String,String> headers = new HashMap<>();
    /**
     * Handler for notifying the result
     */
    private Handler handler;

    /**
     * Track whether the request is running
     */
    private volatile boolean running = false;

    /**
     * Track whether the request was cancelled
     */
    private boolean cancelled = false;

    /**
     * Whether to force fetching new data
     */
    private boolean forceFetch = false;

    /**
     * Cache type for the request
     */
    private CacheType cacheMode = CacheType.quku;

    /**
     * Whether to use POST method
     */
    private boolean usePost = false;

    /**
     * Request instance for cancellation
     */
    private HttpClient request;
    /**
     * Optional; when null, no cache is read or written, onHttpResult is never called, and a
     * missing network yields the no-network result.
     */
    private CachePolicy cachePolicy;

    /** Whether to skip cache write */
    protected boolean skipCacheWrite = false;

    /** POST body data (set via setPostData()) */
    protected byte[] postData;

    /**
     * Timeout listener that delivers a timeout error when the request exceeds its timeout
     */
    private TimeoutUtils.TimeoutListener timeoutListener = new TimeoutUtils.TimeoutListener() {
        // Captured when the task object is constructed, because field initializers run then, so
        // getStartTime reports construction time rather than the moment run() starts.
        private final long startTime = SystemClock.elapsedRealtime();

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public void onTimeout() {
            // Acts only while run() has not yet delivered; because deliverResult is synchronized,
            // whichever of the timeout and the normal path reaches it first delivers and the later
            // one is only logged.
            if (isRunning()) {
                // Example: with getTimeout() returning 5000 the message ends in "5000 ms"; the
                // result carries code 2000 and an HttpResult marked failed with code -520 and the
                // request URL.
                String message = "链接超时: " + getTimeout() + " ms";
                ApiResult<T> result = new ApiResult<>();
                result.setCode(2000);
                result.setMessage(message);
                HttpResult httpResult = new HttpResult();
                httpResult.success = false;
                httpResult.code = -520;
                httpResult.message = message;
                httpResult.url = getUrl();
                result.setHttpResult(httpResult);
                // Cancels the client stored by executeRequest; it is still null if the timeout
                // fires before a request was created, for example during fetchPrecheckedResult.
                HttpClient r = getRequest();
                if (r != null) {
                    r.cancelRequest();
                }
                KwLog.logInfo("TimeoutUtils", "onTimeout: " + result);
                deliverResult(handler, result);
            }
        }

        @Override
        public long getTimeoutMs() {
            return getTimeout();
        }

        @Override
        public boolean isAlive() {
            return isRunning();
        }
    };

    public HttpRequestTask() {
        this.handler = null;
    }

    public HttpRequestTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * Code 1000 result, used wherever neither network data nor cached data can be delivered,
     * including a missing cache policy or key.
     */
    private ApiResult<T> buildNoNetworkResult() {
        ApiResult<T> result = new ApiResult<>();
        result.setCode(1000);
        result.setMessage("无网络");
        return result;
    }

    /**
     * Called only when the network is down. getCachedData may already have delivered the
     * no-network result and returned null; the delivery below then reaches deliverResult with
     * running false, so it is only logged. Parse exceptions become code 3102 with the exception
     * message in the detail.
     */
    private void loadFromCache() {
        byte[] cacheData = getCachedData();
        ApiResult<T> result;
        if (null == cacheData || cacheData.length == 0) {
            result = buildNoNetworkResult();
            deliverResult(handler, result);
            KwLog.logDebug("KwHttpRunnable", "cache data is null");
            return;
        }
        try {
            result = parseResponse(cacheData);
        } catch (Throwable e) {
            result = new ApiResult<>();
            result.setCode(3102);
            result.setMessage("解析异常");
            result.setDetail("e： " + e.getMessage());
        }
        deliverResult(handler, result);
        KwLog.logDebug("KwHttpRunnable", "get from cache");
    }

    /**
     * An empty key yields an empty array, which loadFromCache treats the same as a cache miss.
     */
    private byte[] readCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return new byte[0];
        }

        if (CacheManager.getInstance().hasKey(getCacheMode().getName(), cacheKey)) {
            CacheManager.getInstance().putPair(getCacheMode().getName(), cacheKey);
            return new byte[0];
        }
        return CacheManager.getInstance().getBytes(getCacheMode().getName(), cacheKey);
    }

    /**
     * Add a header to the request
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Whether to use POST method
     */
    public void setUsePost(boolean usePost) {
        this.usePost = usePost;
    }
    /**
     * Stores the bytes as text decoded with the platform default charset, tagged with the cache
     * type's name, max age and version; a null array is only logged.
     */
    protected void writeCache(String cacheKey, byte[] data) {
        KwLog.logDebug("KwHttpRunnable", "cacheData, " + cacheKey);
        if (data != null) {
            CacheManager.getInstance().putText(getCacheMode().getName(),
                    getCacheMode().getMaxAge(), getCacheMode().getVersion(),
                    cacheKey, new String(data));
        } else {
            KwLog.logError("KwHttpRunnable", " cacheData data is null");
        }
    }

    /**
     * Writes only when skipCacheWrite is off, a policy exists, it allows caching and it gives a
     * non-empty key; run() calls this only for a parsed result with code 0, non-null data and
     * isValid() true.
     */
    protected void cacheIfNeeded(byte[] data) {
        if (!skipCacheWrite && null != cachePolicy && cachePolicy.shouldCache()) {
            String cacheKey = cachePolicy.getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                writeCache(cacheKey, data);
            }
        }
    }

    @Override
    public void cancel() {
        HttpClient r = getRequest();
        if (r != null) {
            try {
                KwLog.logDebug("KwHttpRunnable", "HttpRunnable cancel, url: " + getUrl());
            }catch (Exception ignore){
                //ignore
            }
            r.cancelRequest();
        }
        running = false;
        cancelled = true;
    }

    /**
     * Synchronized so the timeout thread and run() cannot both deliver. The network flag is
     * overwritten here: it is true only once executeRequest has stored a client, whatever the
     * caller set before. With a Handler, onDeliver runs on that Handler's thread and running is
     * cleared right after posting, before onDeliver executes; without one it runs on the calling
     * thread.
     */
    protected synchronized void deliverResult(final Handler handler, final ApiResult<T> result) {
        timeoutListener = null;
        if (result != null) {
            result.setNetworkRequest(request != null);
        }
        if (isCancelled()) {
            KwLog.logInfo("KwHttpRunnable", "callBack cancelled");
            return;
        }
        if (isRunning()) {
            KwLog.logWarn("KwHttpRunnable", "callBack " + result + " handler:" + handler);
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeliver(result);
                    }
                });
            } else {
                onDeliver(result);
            }
            running = false;
        } else {
            KwLog.logWarn("KwHttpRunnable", "callBack not running " + result);
        }
    }

    /**
     * Optional hook for subclasses to precheck and return a result before
     * performing network requests. Return null to continue normal flow.
     */
    protected ApiResult<T> fetchPrecheckedResult() {
        return null;
    }

    /**
     * Execute the HTTP request.
     * Subclasses may override to customize the request.
     */
    protected HttpResult executeRequest(String url) {
        // A new client per call, stored in the request field before the blocking call so cancel()
        // and the timeout listener can abort it. Its own timeout is fixed at 10 seconds, separate
        // from getTimeout().
        HttpClient request = new HttpClient();
        request.setHeaders(headers);

        long timeOut = 10 * 1000;

        request.setTimeout(timeOut);

        // When the app-level HTTP options are off, retries and the client's test mode are switched
        // off.
        if (!AppUtils.isHttpOptionsEnabled()) {
            request.setRetryEnabled(false);
            request.setOkTestMode(false);
        }

        this.request = request;
        if (isUsePost()) {
            KwLog.logInfo("KwHttpRunnable", "use post " + url + " getPostData " + getPostData());
            return request.postSync(url, getPostData());
        } else {
            return request.requestSync(url);
        }
    }

    /**
     * Provide cached data when no network or cache mode decides to read.
     */
    protected byte[] getCachedData() {
        // Each branch that cannot read a cache delivers the no-network result itself and returns
        // null; forceFetch skips the cache read entirely.
        if (null != cachePolicy && cachePolicy.shouldCache()) {
            if (forceFetch) { // 强制重新拉取
                deliverResult(handler, buildNoNetworkResult());
                KwLog.logInfo("KwHttpRunnable", "forceFetchData");
                return null;
            }

            String cacheKey = cachePolicy.getCacheKey();
            if (TextUtils.isEmpty(cacheKey)) {
                deliverResult(handler, buildNoNetworkResult());
                KwLog.logDebug("KwHttpRunnable", "cache key is null");
                return null;
            }
            return readCache(cacheKey);
        } else {
            deliverResult(handler, buildNoNetworkResult());
            KwLog.logError("KwHttpRunnable", "no network");
            return null;
        }
    }

    /**
     * Falls back to quku, so setCacheMode(null) restores the default.
     */
    protected CacheType getCacheMode() {
        if (cacheMode == null) {
            cacheMode = CacheType.quku;
        }
        return cacheMode;
    }

    /**
     * Get the HTTP request instance for cancellation
     */
    protected HttpClient getRequest() {
        return request;
    }

    /**
     * Milliseconds; zero or less registers no timeout listener in run(), and the value also
     * appears in the timeout message.
     */
    protected abstract int getTimeout();

    /**
     * POST 请求体数据，由子类 override 提供。
     */
    protected byte[] getPostData() {
        return null;
    }

    /**
     * Get the request URL.
     */
    protected abstract String getUrl();

    /**
     * Whether to skip the HTTP request phase.
     * If true, subsequent phases (cache write, parseResponse, onDeliver) are also skipped.
     */
    protected boolean isSkipRequest() {
        return false;
    }

    /**
     * Return whether the task was cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Indicate whether the request is running.
     */
    public boolean isRunning() {
        return running;
    }

    protected boolean isUsePost() {
        return usePost;
    }

    @Override
    public void run() {
        // A task cancelled before it starts delivers nothing at all.
        if (isCancelled()) {
            KwLog.logInfo("KwHttpRunnable", "run cancelled");
            return;
        }
        // running must be true before any deliverResult call, otherwise the result is dropped as
        // not running.
        running = true;
        long start = SystemClock.elapsedRealtime();
        ApiResult<T> result;
        int timeout = getTimeout();
        if (timeout > 0) {
            scheduleTimeout(timeout);
        }

        // Phase 1: subclass precheck
        result = fetchPrecheckedResult();
        // A non-null precheck result is delivered as is, skipping both network and cache.
        if (result != null) {
            deliverResult(handler, result);
            KwLog.logDebug("KwHttpRunnable",
                    "check, request complete time: " + (SystemClock.elapsedRealtime() - start) + "ms");
            return;
        }

        // Phase 2: no network -> cache fallback
        if (!NetworkUtils.isNetworkAvailable()) {
            // With no network the cache is tried instead, and nothing after this point runs.
            loadFromCache();
            KwLog.logDebug("KwHttpRunnable",
                    "no network, request complete time: " + (SystemClock.elapsedRealtime() - start) + "ms");
            return;
        }

        // Phase 2.5: skip HTTP request if subclass indicates no need
        if (isSkipRequest()) {
            // Nothing is delivered on this path; running is cleared so the timeout delivers nothing.
            running = false;
            return;
        }

        String url = getUrl();
        KwLog.logDebug("KwHttpRunnable", "http -> KwHttpRunnable-url:" + url);

        // Base result reused for the URL, request and parse failures below.
        result = new ApiResult<>();
        result.setNetworkRequest(true);

        if (TextUtils.isEmpty(url)) {
            result.setCode(1001);
            result.setMessage("URL错误");
            result.setDetail("url: " + url);
            deliverResult(handler, result);
            KwLog.logDebug("KwHttpRunnable",
                    "url is null, request complete time: " + (SystemClock.elapsedRealtime() - start) + "ms");
            return;
        }

        // Phase 3: HTTP request
        HttpResult httpResult = null;
        try {
            // Any exception from the request is only logged and then handled like a null
            // HttpResult, giving code 2000.
            httpResult = executeRequest(url);
        } catch (Throwable e) {
            KwLog.logDebug("KwHttpRunnable", "fetch e: " + e);
        }

        if (httpResult == null) {
            KwLog.logDebug("KwHttpRunnable", "http -> httpResult is null");
            result.setCode(2000);
            result.setMessage("httpResult is null");
            deliverResult(handler, result);
            return;
        }
        result.setHttpResult(httpResult);

        if (null != cachePolicy) {
            if (!cancelled) {
                // The policy sees every HttpResult, failed ones included, unless the task was
                // cancelled in the meantime.
                cachePolicy.onHttpResult(httpResult);
            }
        }

        // Transport failure: code 2000, the HttpResult message, and its numeric code as text in
        // the detail.
        if (!httpResult.success) {
            result.setCode(2000);
            result.setMessage(httpResult.message);
            result.setDetail(String.valueOf(httpResult.code));
            deliverResult(handler, result);
            KwLog.logDebug("KwHttpRunnable",
                    "request result fail, request complete time: " + (SystemClock.elapsedRealtime() - start) + "ms");

            KwLog.logDebug("KwHttpRunnable", "http -> httpResult is fail code:" + httpResult.code +" msg:" + httpResult.message);

            return;
        }

        // Example: a successful response whose parser returns code 0, non-null data and isValid()
        // true has its raw bytes cached and is then delivered; an empty body gives code 1003 and
        // nothing is parsed or cached.
        byte[] rawData = httpResult.data;
        // Phase 4: parse response
        if (rawData != null && rawData.length > 0) {
            ApiResult<T> parsed;
            try {
                parsed = parseResponse(rawData);
            } catch (Throwable e) {
                parsed = new ApiResult<>();
                parsed.setCode(3102);
                parsed.setMessage("解析异常");
                parsed.setDetail("e： " + e.getMessage());
            }
            // A null parser result keeps the base result, which still carries the HttpResult, and
            // sets code 3000.
            if (null != parsed) {
                parsed.setHttpResult(httpResult);
                if (parsed.getCode() == 0 && parsed.getData() != null && parsed.isValid()) {
                    cacheIfNeeded(rawData);
                }
                result = parsed;
            } else {
                result.setCode(3000);
                result.setMessage("解析器返回空");
            }
        } else {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setDetail("data 为空");
        }

        // Phase 6: deliver result
        deliverResult(handler, result);
        KwLog.logDebug("KwHttpRunnable",
                "request complete time: " + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    /**
     * The check repeats run()'s guard, so the method does nothing for non-positive values.
     */
    private void scheduleTimeout(int timeoutMs) {
        if (timeoutMs > 0) {
            TimeoutUtils.getInstance().register(timeoutListener);
        }
    }

    /**
     * Receives a non-empty buffer, either the raw response body or cached bytes; any exception
     * thrown becomes a code 3102 result.
     */
    protected abstract ApiResult<T> parseResponse(@NonNull byte[] buffer);

    /**
     * Called at most once per run() call, on the Handler's thread when one is set.
     */
    protected abstract void onDeliver(ApiResult<T> result);

    public void setCacheMode(CacheType mode) {
        cacheMode = mode;
    }

    /**
     * Read at delivery time by both run() and the timeout listener, so it can be changed before
     * run().
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    /** Set whether to skip cache write for this request. */
    public void setSkipCacheWrite(boolean skip) {
        this.skipCacheWrite = skip;
    }

    /** Set POST body data for this request. */
    public void setPostData(byte[] data) {
        this.postData = data;
    }
}
