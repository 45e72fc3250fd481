package config;

import com.tencent.smtt.sdk.WebView;

/**
 * Settings of the app's web views: the interceptor that may rewrite each URL before it loads
 * (none by default).
 */
public class WebViewConfig {
    public interface UrlInterceptor {
        String interceptUrl(WebView webView, String url);
    }

    private static final WebViewConfig CONFIG = new WebViewConfig();

    public UrlInterceptor interceptor;

    public static WebViewConfig getConfig() {
        return CONFIG;
    }
}
