package skin.api;

/**
 * A splash ad: the image shown, the page a tap opens, how long it shows and when skip appears.
 * The other names callers use read the same values.
 */
public interface SplashAd {
    String getImageUrl();

    int getSplashDuration();

    int getSplashSkipOffset();

    String getClickUrl();

    String getDisplayUrl();

    default int getSkipOffset() {
        return getSplashSkipOffset();
    }

    default String getWebUrl() {
        return getClickUrl();
    }

    default String getImgUrl() {
        return getDisplayUrl();
    }
}
