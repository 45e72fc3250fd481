package cache;

/** Moves the app's cache folder ({@link CachePolicy}'s path) when the storage changes. */
public final class CacheDirManager {

    private CacheDirManager() {
    }

    public static void setDir(String path) {
        CachePolicy.setCachePath(path);
    }
}
