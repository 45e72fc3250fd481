package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

/**
 * Start work that waits for the user's privacy consent: the device id is read and saved, and the
 * app-start log is sent.
 */
public final class StartupUtils {
    private StartupUtils() {
    }

    public static void init() {
        App.getInstance().updateCarVinCode();
    }
}
