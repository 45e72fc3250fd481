/*
 * Decides whether the device can host a WebView and keeps the answer in a static cache for the
 * whole process. isSupportWebView first asks the platform's internal WebView factory for its
 * provider by reflection. A non-null provider means yes, and an exception whose message reports
 * that the provider failed to load means no. Any other outcome falls back to isEnabled, which
 * builds and then destroys a real KwWebView.
 */
package app.webview;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.AppLog;

import com.zenrevik.h5.KwWebView;

import java.lang.reflect.Method;

public class WebViewChecker {

    /**
     * Null until the first isSupportWebView call settles an answer; after that the cached value is
     * returned without probing again.
     */
    private static Boolean supportCache = null;

    public static boolean isEnabled() {
        // Any Throwable from construction or destroy counts as unsupported, so errors are caught
        // along with exceptions.
        boolean enabled = true;
        try {
            KwWebView webView = new KwWebView(App.getApplication());
            webView.destroy();
        } catch (Throwable e) {
            AppLog.logErrorWithThrowable("WebViewChecker", "isEnabled check error", e);
            enabled = false;
        }
        return enabled;
    }

    /**
     * 检测当前设备是否支持WebView，检测结果缓存到内存。
     * 如果出现
     * Failed to load WebView provider:
     * 错误，则认定不支持WebView；
     * 反射无法得出结果时，再通过创建WebView检测。
     */
    public static boolean isSupportWebView() {
        if (null != supportCache) {
            return supportCache;
        }

        try {
            //通过反射获取WebView的provider
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Object factoryObj = factoryClass.getConstructor().newInstance();
            Method method = factoryClass.getDeclaredMethod("getProvider");
            method.setAccessible(true);
            Object aObj = method.invoke(factoryObj);
            if (null != aObj) {
                supportCache = true;
                AppLog.logError("WebViewChecker", "反射成功");
            }
        } catch (Throwable throwable) {
            AppLog.logErrorWithThrowable("WebViewChecker", "isSupportWebView check error", throwable);
            String message = throwable.getMessage();
            // Only this message text decides "unsupported"; other exceptions leave the cache null
            // and fall through to isEnabled.
            if (null != message && message.contains("Failed to load WebView provider:")) {
                supportCache = false;
            }
        }
        if (null == supportCache) {
            AppLog.logError("WebViewChecker", "invoke isEnabled");
            supportCache = isEnabled();
        }
        return supportCache;
    }
}
