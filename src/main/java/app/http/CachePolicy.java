package app.http;

import cn.zenrevik.base.http.HttpResult;

/**
 * Cache policy for HTTP request results.
 */
public interface CachePolicy {

    /**
     * Whether the request result may be read from and written to the cache.
     */
    boolean shouldCache();

    /**
     * Called after the HTTP response is received.
     */
    void onHttpResult(HttpResult result);

    /**
     * Provide the cache key when this policy is used.
     */
    String getCacheKey();
}
