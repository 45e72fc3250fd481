package cn.zenrevik.base.util;

import java.io.File;

public final class DirUtils {
    private DirUtils() {
    }

    /** Creates the folder and its parents when missing; returns whether it exists afterwards. */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
