package cn.zenrevik.base.util;

import settings.AppSettings;

/**
 * Whether the screen is held in portrait whatever the device reports: the app setting
 * "forcePortrait", off unless it is set.
 */
final class PortraitConfig {
    private PortraitConfig() {
    }

    static boolean isForcePortrait() {
        return AppSettings.getInstance().getBoolean("forcePortrait", false);
    }
}
