/*
 * Picks the TLS socket factory and trust manager used for HTTPS. Both come from TlsSupport when
 * AppUtils.isHarmony is true and from ChargeResult otherwise, so the factory and the trust manager
 * always come from the same source.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.util.AppUtils;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络tls证书相关的配置
 */
public class TlsConfig {

    /**
     * 获取https请求的SSLSocketFactory
     */
    public static SSLSocketFactory getSocketFactory() {
        if (AppUtils.isHarmony()) {
            return TlsSupport.getTlsSocketFactory();
        } else {
            return ChargeResult.getSocketFactory();
        }
    }

    /**
     * 获取https安全认证管理器
     */
    public static X509TrustManager getTrustManager() {
        if (AppUtils.isHarmony()) {
            return TlsSupport.getTrustManager();
        } else {
            return ChargeResult.getTrustManager();
        }
    }
}
