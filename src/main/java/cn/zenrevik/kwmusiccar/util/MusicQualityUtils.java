package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.MusicQuality;

public final class MusicQualityUtils {
    private MusicQualityUtils() {
    }

    /** The quality that needs no VIP and no trial points. */
    public static MusicQuality getDefaultQuality() {
        return MusicQuality.FLUENT;
    }
}
