package cn.zenrevik.base.util;

import settings.AppSettings;

/** The debug setting that forces the portrait layout ("forcePortrait", off by default). */
final class PortraitConfig {

    private PortraitConfig() {
    }

    static boolean isForcePortrait() {
        return AppSettings.getInstance().getBoolean("forcePortrait", false);
    }
}
