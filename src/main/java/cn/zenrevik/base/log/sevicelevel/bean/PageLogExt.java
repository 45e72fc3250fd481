/*
 * Adds public title, source, value, seconds and extra fields after PageLog's pairs.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Page log with title, source and extra JSON (LogType is PageLog's).
 */
public class PageLogExt extends PageLog {
    /**
     * A separate field from the private one that setPageId fills: this one is written as PID, that
     * one as PAGE_ID.
     */
    public String pageId;
    public String fromPage;
    public String pageTitle;
    public String extraValue;
    public long durationSeconds;
    public String extra;

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        append(sb, "PID", pageId);
        append(sb, "FROM", fromPage);
        append(sb, "TITLE", pageTitle);
        append(sb, "VALUE", extraValue);
        // A long, so DUR_S is always written, as 0 when unset, unlike PageLog's DURATION.
        append(sb, "DUR_S", durationSeconds);
        append(sb, "EXTRA", extra);
        return sb.toString();
    }
}
