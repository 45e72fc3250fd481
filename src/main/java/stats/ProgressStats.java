package stats;

import android.os.SystemClock;

/**
 * When the now playing page last redrew its progress (elapsed realtime), and how long ago that
 * was.
 */
public final class ProgressStats {
    private static long lastRefreshTime;

    private ProgressStats() {
    }

    public static void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public static long getSinceLastRefresh() {
        return lastRefreshTime == 0 ? -1 : SystemClock.elapsedRealtime() - lastRefreshTime;
    }
}
