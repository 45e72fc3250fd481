/*
 * Stores skip lengths in the preference section skip_time, one key for the start and one for the
 * end. A key that was never saved reads as 0.
 */
package app.settings;

import prefs.PreferenceHelper;

/**
 * The intro and outro lengths (ms) to skip, saved per book (mid) and kind of content.
 */
public class SkipAdTimer {
    private static final String SECTION = "skip_time";
    private static final SkipAdTimer INSTANCE = new SkipAdTimer();

    public static SkipAdTimer getInstance() {
        return INSTANCE;
    }

    /**
     * The one-argument getters use type 0, so they read what saveSkipTimes(0, mid, ...) wrote.
     */
    public long getSkipStartTime(long mid) {
        return getSkipStartTime(0, mid);
    }

    public long getSkipEndTime(long mid) {
        return getSkipEndTime(0, mid);
    }

    public long getSkipStartTime(int type, long mid) {
        return PreferenceHelper.getLong(SECTION, key(type, mid, "start"), 0L);
    }

    public long getSkipEndTime(int type, long mid) {
        return PreferenceHelper.getLong(SECTION, key(type, mid, "end"), 0L);
    }

    public void saveSkipTimes(int type, long mid, long start, long end) {
        PreferenceHelper.putLong(SECTION, key(type, mid, "start"), start, false);
        PreferenceHelper.putLong(SECTION, key(type, mid, "end"), end, true);
    }

    private static String key(int type, long mid, String which) {
        // For example, type 2, mid 1001 and "start" give the key 2_1001_start.
        return type + "_" + mid + "_" + which;
    }
}
