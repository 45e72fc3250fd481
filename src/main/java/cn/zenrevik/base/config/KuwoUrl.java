/*
 * Builds absolute endpoint URLs: each UrlDef constant pairs a host key with a fixed path, and
 * getUrl joins a scheme, the domain resolved for that host, and the path. The scheme and domain
 * are looked up on every call rather than stored, so a change in the HTTPS setting or in the
 * host's domain shows up in the next URL built.
 */
package cn.zenrevik.base.config;

import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The ad, free-mode and spectrum endpoints. Each URL ends in "?", ready for its query.
 */
public final class KuwoUrl {
    /**
     * Private constructor, so the class only serves as a namespace for UrlDef.
     */
    private KuwoUrl() {
    }

    public enum UrlDef {
        HIDEAD_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/hideAd/info?"),
        AD_FOCUSPIC_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/focusPic/info?"),
        AD_SPLASHAD_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/splash/info?"),
        AD_PENDANT_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/pendant/info?"),
        AD_POPUP_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/popup/info?"),
        AD_SEARCH_RESULT_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/searchResult/info?"),
        AD_SEARCH_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/search/info?"),
        AD_CONFIG_URL(KuwoHost.Host.KUWO_AD, "/EcomResourceServer/car/config/info?"),
        FREE_MODE_LAST_COUNT_URL(KuwoHost.Host.SIMPLEAPI, "/api/bd/freeMode/lastCount?"),
        FREE_MODE_SURPLUS_TIME_URL(KuwoHost.Host.SIMPLEAPI, "/api/bd/freeMode/surplusTime?"),
        FREE_MODE_TOKEN_STATUS_URL(KuwoHost.Host.SIMPLEAPI, "/api/bd/freeMode/tokenStatus?"),
        FREE_MODE_SETTING_URL(KuwoHost.Host.SIMPLEAPI, "/api/bd/freeMode/setting?"),
        FREE_MODE_OPEN_CLOSE_URL(KuwoHost.Host.SIMPLEAPI, "/api/bd/freeMode/switch?"),
        SPECTRUM_CONFIG_URL(KuwoHost.Host.WAPI, "/api/spectrum/config?");

        private final KuwoHost.Host host;
        private final String path;

        UrlDef(KuwoHost.Host host, String path) {
            this.host = host;
            this.path = path;
        }

        public String getUrl() {
            return (AppUtils.isHttpsEnabled() ? "https://" : "http://") + KuwoHost.getDomain(host) + path;
        }
    }
}
