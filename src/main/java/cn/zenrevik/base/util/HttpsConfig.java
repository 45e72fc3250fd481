package cn.zenrevik.base.util;

/**
 * The build settings that DeviceUtils reports to the servers: the channel and edition (from
 * AppUtils), whether the manifest's version is reported, and the signature that release builds
 * carry (a placeholder here: no build is signed with it, so the signature check keeps failing).
 */
public final class HttpsConfig {

    private static final String RELEASE_PACKAGE_SIGN = "release-signature-sha1";

    private HttpsConfig() {
    }

    public static String getChannel() {
        return AppUtils.getChannel();
    }

    public static boolean isAutoLite() {
        return AppUtils.isAutoLite();
    }

    public static boolean useRealVersion() {
        return true;
    }

    public static String getPackageSign() {
        return RELEASE_PACKAGE_SIGN;
    }
}
