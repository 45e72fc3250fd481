/*
 * Stateless static helpers used by the request code to fill HttpResult fields and build URLs:
 * exception class names, URL host extraction, the scheme chosen by app settings, and DNS
 * resolution. Each method returns an empty string instead of throwing on empty input or failure.
 */
package cn.zenrevik.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.LogSanitizer;

import java.net.InetAddress;
import java.net.URL;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    /**
     * Fully qualified name, for example "java.net.SocketTimeoutException"; an empty string for
     * null.
     */
    public static String getExceptionName(Throwable e) {
        if (e != null) return e.getClass().getName();
        return "";
    }

    public static String getHost2(String host) {
        String str = "";
        if (TextUtils.isEmpty(host)) {
            return str;
        }
        try {
            str = new URL(host).getHost();
            KwLog.logDebug("HttpUtil", "测试getHost 5 host:" + str);
            return str;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScheme() {
        return AppUtils.isHttpsEnabled() ? "https://" : "http://";
    }

    /**
     * 解析域名的ip地址
     *
     */
    public static String resolveIp(String host) {
        // Blocks on a DNS lookup and returns one resolved address as text. The address is masked
        // before logging; any failure, including an unknown host, returns "".
        String serverIp = "";
        if (TextUtils.isEmpty(host)) {
            return serverIp;
        }

        try {
            InetAddress inetAddr = InetAddress.getByName(host);
            serverIp = inetAddr.getHostAddress();
            KwLog.logDebug("HttpUtil", "测试getHost 4 host:" + host + ", server ip:" + LogSanitizer.mask(serverIp));
        } catch (Throwable ex) {
            KwLog.logErrorWithThrowable("HttpUtil", " m:syncHTTP ", ex);
            return "";
        }

        return serverIp;
    }
}
