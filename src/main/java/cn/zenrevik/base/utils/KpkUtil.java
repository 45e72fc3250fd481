package cn.zenrevik.base.utils;

import cn.zenrevik.kwmusiccar.BuildConfig;

/** Whether this build runs with a patch package (KPK), and its id ({@link BuildConfig#DEFAULT_PATCH_ID}). */
public final class KpkUtil {

    private KpkUtil() {
    }

    public static String getKpk() {
        return BuildConfig.DEFAULT_PATCH_ID;
    }

    public static boolean isKpk() {
        return !getKpk().isEmpty();
    }

    public static boolean isKpkMode() {
        return isKpk();
    }
}
