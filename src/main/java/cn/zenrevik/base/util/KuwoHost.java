package cn.zenrevik.base.util;

/**
 * The content servers' host table that KuwoUrls builds its endpoints from. The domains are
 * placeholders; the system property {@link #SERVER_PROPERTY} ("host:port") points every host at
 * one server instead, e.g. the local stand-in "127.0.0.1:18089".
 */
public class KuwoHost {

    public static final String SERVER_PROPERTY = "kuwo.server";

    public enum Host {
        ANYMATCH("anymatch.music.example"),
        API2496("api2496.music.example"),
        ARTIST_FEEDS("artistfeeds.music.example"),
        AR_LOGIN("arlogin.music.example", true),
        AUDIOBOOK_PAY("bookpay.music.example", true),
        BASE_DATA("basedata.music.example"),
        BIND_VIRTUAL_ID("bindvid.music.example", true),
        CLOUD_OLD("cloud.music.example"),
        FEEDBACK("feedback.example"),
        GXH2("gxh2.music.example"),
        H5("h5app.music.example"),
        KUWO_AD("mobilead.example"),
        LOG("log.music.example"),
        LOGIN("login.music.example", true),
        MGXHTJ("mgxhtj.music.example"),
        MOBI("mobi.music.example"),
        MREG("mreg.music.example", true),
        MUSIC_PAY("musicpay.music.example", true),
        MUSIC_PAY30("musicpay30.music.example", true),
        NMOBI("nmobi.music.example"),
        NMSUBLIST("nmsublist.music.example"),
        PIC("pic.music.example"),
        RCM("rcm.music.example"),
        RESUA("resua.music.example"),
        SEARCH("search.music.example"),
        SIMPLEAPI("simpleapi.music.example"),
        ST("st.music.example"),
        TENCENT_AD("ad.partner.example"),
        VALIDATE_LOGIN("validlogin.music.example", true),
        VIP("vip.music.example", true),
        VIP1("vip1.music.example", true),
        WAPI("wapi.music.example"),
        WBD("wbd.music.example");

        private final String domain;
        /** Whether HttpClient keeps the data of this host's answers out of the log. */
        private final boolean sensitive;

        Host(String domain) {
            this(domain, false);
        }

        Host(String domain, boolean sensitive) {
            this.domain = domain;
            this.sensitive = sensitive;
        }
    }

    public static String getDomain(Host host) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? host.domain : server;
    }

    public static String getHost(Host host) {
        return getDomain(host);
    }

    /**
     * True when the URL goes to a sign-in, pay or VIP host, whose answers carry account data.
     */
    public static boolean isSensitive(String url) {
        if (url == null) {
            return false;
        }
        for (Host host : Host.values()) {
            if (host.sensitive && url.contains("://" + getDomain(host))) {
                return true;
            }
        }
        return false;
    }
}
