package cache;

/**
 * Where the app keeps its cached files; KwApp sets it once at start.
 */
public final class CachePolicy {
    private static volatile String cachePath;

    private CachePolicy() {
    }

    public static void setCachePath(String path) {
        cachePath = path;
    }

    public static String getCachePath() {
        return cachePath;
    }
}
