package cn.zenrevik.base.util;

import android.os.Build;

import java.util.Arrays;

/**
 * Features that depend on the device. By number: 6 the galaxy sound effect and 8 the ultimate sound
 * (their native parts exist for ARM only), 7 the play cache (everywhere).
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    private static boolean hasAbi(String abi) {
        return Arrays.asList(Build.SUPPORTED_ABIS).contains(abi);
    }

    public static boolean isCpuSupportV8() {
        return hasAbi("arm64-v8a");
    }

    public static boolean isCpuSupportV7() {
        return hasAbi("armeabi-v7a");
    }

    public static String getCpuInfo() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    public static boolean isEnabled(int feature) {
        switch (feature) {
            case 6:
            case 8:
                return isCpuSupportV8() || isCpuSupportV7();
            case 7:
                return true;
            default:
                return false;
        }
    }

    public static boolean hasFeature(int feature) { return isEnabled(feature); }
    public static boolean isFeatureSupported(int feature) { return isEnabled(feature); }

    /** Device features are on (none is switched off for this build). */
    public static boolean isEnabled() {
        return true;
    }

    /** The network mode: 0 normal (4 and 8 would be the offline modes). */
    public static int getMode() {
        return 0;
    }
}
