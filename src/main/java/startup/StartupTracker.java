/*
 * Measures startup time on the elapsed-realtime clock and logs, for each named step, the
 * milliseconds since startTiming minus the spans spent paused. startTiming must run first, since
 * it resets the start and the pause state; pauseTiming and resumeTiming bracket each span to leave
 * out.
 */
package startup;

import android.os.SystemClock;

import cn.zenrevik.base.log.KwLog;

/**
 * Times the welcome screen up to the main page. Time spent in the privacy dialog is left out.
 */
public final class StartupTracker {
    public static final StartupTracker INSTANCE = new StartupTracker();

    private long startTime;
    private long pausedAt;
    private long pausedTotal;

    private StartupTracker() {
    }

    public void startTiming() {
        startTime = SystemClock.elapsedRealtime();
        pausedAt = 0;
        pausedTotal = 0;
    }

    public void pauseTiming() {
        pausedAt = SystemClock.elapsedRealtime();
    }

    public void resumeTiming() {
        if (pausedAt > 0) {
            // A second pauseTiming before resuming moves pausedAt later, so only the span from the
            // last pause counts.
            pausedTotal += SystemClock.elapsedRealtime() - pausedAt;
            pausedAt = 0;
        }
    }

    public void beginInit() {
        logStep("beginInit");
    }

    public void logStep(String step) {
        KwLog.logInfo("StartupTracker", step + ": " + elapsed() + "ms");
    }

    public void reportAppStart() {
        logStep("appStart");
    }

    /**
     * Example: started at 1000, paused at 3000 and resumed at 5000, logged at 9000 gives 9000 -
     * 1000 - 2000 = 6000 ms. A pause that is still open is not subtracted.
     */
    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime - pausedTotal;
    }
}
