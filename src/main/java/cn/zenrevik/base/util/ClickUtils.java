package cn.zenrevik.base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Drops repeated taps: an action of a name may run once in {@link #INTERVAL_MS}. */
public final class ClickUtils {

    public static final long INTERVAL_MS = 500;

    private static final Map<String, Long> LAST = new HashMap<>();

    private ClickUtils() {
    }

    /** True, and the time noted, when the action of the name last ran long enough ago. */
    public static synchronized boolean canClick(String name) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST.get(name);
        if (last != null && now - last < INTERVAL_MS) {
            return false;
        }
        LAST.put(name, now);
        return true;
    }

    public static boolean canClick() { return canClick(""); }
    public static boolean canExecute(String name) { return canClick(name); }
    public static boolean checkClickAllowed(String name) { return canClick(name); }
    public static boolean isAllowed(String name) { return canClick(name); }
    public static boolean isClickAllowed(String name) { return canClick(name); }
}
