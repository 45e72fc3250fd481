/*
 * Rewrites a URL so it is fetched through proxyBase: the original path and query are appended to
 * it, and the original host is kept so the caller can send it as the Host header. For one special
 * host the header host is instead built from a host parameter in the query.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.log.AppLog;

import java.net.URL;

public class ResuaProxyUtils {

    /**
     * Fixed once, when the class is initialised.
     */
    public static final String proxyBase = KuwoUrls.getResuaUrl();

    /**
     * Result of getResuaProxy: the input URL and host, the proxied URL to request, and the host to
     * send with it.
     */
    public static class ResuaProxy {
        public String originalUrl;
        public String originalHost;
        public String proxyUrl;
        public String proxyHeaderHost;

        public ResuaProxy(String originalUrl, String originalHost, String proxyUrl, String proxyHeaderHost) {
            this.originalUrl = originalUrl;
            this.originalHost = originalHost;
            this.proxyUrl = proxyUrl;
            this.proxyHeaderHost = proxyHeaderHost;
        }


        @Override
        public String toString() {
            return "ResuaProxy{" +
                    "originalUrl='" + originalUrl + '\'' +
                    ", originalHost='" + originalHost + '\'' +
                    ", proxyUrl='" + proxyUrl + '\'' +
                    ", proxyHeaderHost='" + proxyHeaderHost + '\'' +
                    '}';
        }
    }

    public static ResuaProxy getResuaProxy(String originalUrl) {
        try {
            URL url = new URL(originalUrl);
            String host = url.getHost();
            String headerHost = host;

            // 特例：从 query 中获取 host
            if ("carvideo.example".equals(host)) {
                // A query of a=1&host=abc gives header host abc-sycdn.example; without a usable
                // host parameter the URL's own host stays.
                String codeHost = extractHost(url);
                if (!TextUtils.isEmpty(codeHost)) {
                    headerHost = codeHost + "-sycdn.example";
                }
            }

            // Scheme, host, port and fragment are dropped: path /p/x.mp3 with query k=1 becomes
            // proxyBase + "/p/x.mp3?k=1".
            String proxy = proxyBase + url.getPath() + (url.getQuery() != null ? "?" + url.getQuery() : "");

            return new ResuaProxy(originalUrl, host, proxy, headerHost);
        } catch (Exception e) {
            AppLog.logError("ResuaProxyUtil", "getResuaProxy exception: " + e.getMessage());
            // A URL that cannot be parsed is requested directly, with both host fields empty.
            return new ResuaProxy(originalUrl, "", originalUrl, "");
        }
    }

    // 工具函数：从 query 中提取 host 参数
    private static String extractHost(URL url) {
        String query = url.getQuery();
        if (query != null && query.contains("host=")) {
            String[] params = query.split("&");
            for (String param : params) {
                // Returns the first parameter starting with host=, undecoded; a bare host= gives
                // "", which the caller treats like no parameter.
                if (param.startsWith("host=")) {
                    return param.substring("host=".length());
                }
            }
        }
        return null;
    }
}
