/*
 * Process-wide flags held in public static fields. isReady returns the private ready flag, which
 * is set only in its initializer, to true.
 */
package cn.zenrevik.base.util;

public final class RuntimeFlags {
    public static final RuntimeFlags INSTANCE = new RuntimeFlags();

    private static boolean ready = true;

    public static boolean enabled = true;

    public static String appVersion = "0";

    public static String channel = "0";

    public static boolean testMode = false;

    private RuntimeFlags() {
    }

    public final boolean isReady() {
        return ready;
    }
}
