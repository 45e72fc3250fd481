/*
 * init swaps the cached width and height when the orientation has changed since the last
 * measurement, then posts a re-measure that also records the orientation (1 portrait, 2
 * landscape). The getters fall back to DeviceUtils values when the cached size is unusable.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.base.log.KwLog;

/**
 * Caches the root content view size and the orientation it was measured in.
 */
public class ScreenInfos {
    private static int rootWidth = 0;
    private static int rootHeight = 0;
    private static int screenOrientation = 0;

    private static void swapSizeIfRotated() {
        // 0 means nothing has been measured yet, so there is nothing to swap.
        if (screenOrientation == 0) {
            return;
        }
        if (rootWidth != 0 && rootHeight != 0) {
            boolean is_portrait = ScreenUtils.isPortraitMode();
            // Swapping gives the getters a rotated size at once, before the posted measurement
            // replaces it.
            if ((is_portrait && screenOrientation == 2)
                    || (!is_portrait && screenOrientation == 1)) {
                int old = rootWidth;
                rootWidth = rootHeight;
                rootHeight = old;
                KwLog.logInfo("ScreenInfos", "[init-fastForScreenDirectionSwitch] rootWidth:" + rootWidth + " rootHeight:" + rootHeight);
            }
        }
    }

    public static int getScreenHeight() {
        int i = rootHeight;
        // Falls back when the cached height is zero or not below the device height. E.g. a cached
        // 1000 with a device height of 1080 returns 1000, and a cached 0 returns 1080.
        if (i <= 0 || i >= DeviceUtils.screenHeight) {
            return DeviceUtils.screenHeight;
        }
        return i;
    }

    public static int getScreenWidth() {
        int i = rootWidth;
        if (i <= 0 || i >= DeviceUtils.screenWidth) {
            return DeviceUtils.screenWidth;
        }
        return i;
    }

    public static void init(final Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            KwLog.logWarn("ScreenInfos", "[init] view is null");
            return;
        }
        swapSizeIfRotated();
        final View finalContent = content;
        // Posting defers the read until the view has been laid out, so getWidth and getHeight hold
        // real values.
        content.post(() -> readRootSize(finalContent));
    }

    private static void readRootSize(View view) {
        rootWidth = view.getWidth();
        rootHeight = view.getHeight();
        screenOrientation = ScreenUtils.isPortraitMode() ? 1 : 2;
        KwLog.logInfo("ScreenInfos", "[init] rootWidth:" + rootWidth + " rootHeight:" + rootHeight);
    }
}
