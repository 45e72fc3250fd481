package stats;

import app.log.LogReporter;

/**
 * Sends the start and playback statistics through the app's own service log.
 */
public final class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    private StatsReporter() {
    }

    public static void reportVersion(String versionName, String channel) {
        LogReporter.reportAppEvent("app", "start", versionName, channel, "");
    }

    /** A free-play state change: how long was played, how much of it was free, and the quota left. */
    public void reportStats(int stateType, boolean isPlay, long playDuration, long freePlayDuration, int currentQuota) {
        LogReporter.reportAppEventWithCount("free_play", isPlay ? "play" : "stop", String.valueOf(stateType),
                String.valueOf(playDuration), String.valueOf(freePlayDuration), currentQuota, "");
    }
}
