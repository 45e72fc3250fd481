package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.util.PathUtils;

/**
 * The app's directories by number, as PathUtils lays them out.
 */
public final class KwPaths {
    private KwPaths() {
    }

    public static String getDirPath(int type) {
        return PathUtils.getDirPath(type);
    }
}
