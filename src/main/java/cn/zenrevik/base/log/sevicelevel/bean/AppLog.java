/*
 * Builds the line of an app life-cycle log. The type chosen with setLogType becomes ACT. Each of
 * the three timings is added after the common LogBean fields only once it has been set to zero or
 * more.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * App life-cycle log: start, install, hide and exit.
 */
public class AppLog extends LogBean {
    public enum LogType {
        Start, Install, Hide, Exit
    }

    private LogType logType;
    /**
     * -1 marks a timing as unset; toLogString skips any negative value, so 0 is still written.
     */
    private long startTime = -1;
    private long hideDuration = -1;
    private long exitDuration = -1;

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setHideDuration(long hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setExitDuration(long exitDuration) {
        this.exitDuration = exitDuration;
    }

    @Override
    public String getLogType() {
        // With no type set, ACT is empty, so the line starts with a bare "ACT:".
        return logType == null ? "" : logType.name();
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        // For a Hide log with hideDuration 3000 and no other timing set, only
        // "|HIDE_DURATION:3000" follows the base fields.
        if (startTime >= 0) {
            append(sb, "START_TIME", startTime);
        }
        if (hideDuration >= 0) {
            append(sb, "HIDE_DURATION", hideDuration);
        }
        if (exitDuration >= 0) {
            append(sb, "EXIT_DURATION", exitDuration);
        }
        return sb.toString();
    }
}
