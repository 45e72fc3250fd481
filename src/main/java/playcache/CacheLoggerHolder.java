package playcache;

/**
 * The one play-cache logger (both names are used).
 */
public final class CacheLoggerHolder {
    public static final CacheLogger instance = new CacheLogger();
    public static final CacheLogger logger = instance;

    private CacheLoggerHolder() {
    }
}
