package skin.api;

/**
 * A splash ad: the image shown, the page a tap opens, how long it shows (its version code, in
 * seconds) and when skip appears. The other names callers use read the same values.
 */
public interface SplashAd extends SkinInfoProvider {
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

    @Override
    default String getName() {
        return "";
    }

    @Override
    default int getVersionCode() {
        return getSplashDuration();
    }

    @Override
    default int getSkinId() {
        return 0;
    }

    @Override
    default String getPath() {
        return getImageUrl();
    }

    @Override
    default String getThumbnailPath() {
        return getDisplayUrl();
    }
}
