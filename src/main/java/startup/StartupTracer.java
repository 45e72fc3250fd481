/*
 * Measures startup with elapsed-realtime marks. start sets both the start time and the last mark.
 * Each mark logs the time since the previous mark and then moves the mark forward. end logs the
 * total since start. If start is not called first, the times are measured from the clock's zero.
 */
package startup;

import android.os.SystemClock;

import cn.zenrevik.base.log.KwLog;

/**
 * Times the phases of KwApp.onCreate and logs each one.
 */
public final class StartupTracer {
    public static final StartupTracer INSTANCE = new StartupTracer();

    private long startTime;
    private long lastMark;

    private StartupTracer() {
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        lastMark = startTime;
    }

    public void mark(String phase) {
        long now = SystemClock.elapsedRealtime();
        // For example, marks at 120 and then 180 after a start at 100 log 20ms and then 60ms.
        KwLog.logInfo("StartupTracer", phase + ": " + (now - lastMark) + "ms");
        lastMark = now;
    }

    public void end() {
        KwLog.logInfo("StartupTracer", "app onCreate: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
