package cn.zenrevik.base.util;

import java.io.File;

import cn.zenrevik.application.App;

/**
 * The app's own disk cache: the files under its cache directory.
 */
public final class DiskCacheUtils {
    private DiskCacheUtils() {
    }

    /** Deletes everything under the cache directory; the directory itself stays. */
    public static void clearDiskCache() {
        File dir = App.getApplication() == null ? null : App.getApplication().getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils2.delete(file.getPath());
            }
        }
    }
}
