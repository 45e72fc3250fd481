/*
 * Wipes the key-value cache, then every file and folder under the internal and external cache
 * directories, leaving both directories themselves in place.
 */
package cn.zenrevik.base.util;

import java.io.File;

import app.cachepolicy.CacheManager;
import cn.zenrevik.application.App;

/**
 * Clears every cache the app keeps: the key-value cache and the app's cache folders.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    public static void clearAll() {
        CacheManager.getInstance().clear();
        deleteContents(App.getApplication().getCacheDir());
        deleteContents(App.getApplication().getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null directory, as getExternalCacheDir gives when external storage is unavailable, or
        // an unlistable one is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A folder's contents are deleted first because File.delete fails on a non-empty
            // directory.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
