package cn.zenrevik.base.util;

/** The app's folders by number ({@link PathUtils}), under the name that some callers use. */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String getPath(int type) {
        return PathUtils.getDir(type);
    }
}
