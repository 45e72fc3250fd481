/*
 * Reports entering and leaving a page. The type that is set becomes ACT directly (PageIn or
 * PageOut), falling back to PAGE when unset, followed by the page id, name, referrer and duration.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Page in and out.
 */
public class PageLog extends LogBean {
    public enum LogType {
        PageIn, PageOut
    }

    private LogType logType;
    private String pageId;
    private String pageName;
    private String referrer;
    /**
     * -1 marks the duration as unset; toLogString leaves out any negative value but writes 0.
     */
    private long duration = -1;

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getLogType() {
        return logType == null ? "PAGE" : logType.name();
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        append(sb, "PAGE_ID", pageId);
        append(sb, "PAGE_NAME", pageName);
        append(sb, "REF", referrer);
        // A PageOut with duration 1200 ends with "|DURATION:1200"; a PageIn that never sets it has
        // no DURATION pair.
        if (duration >= 0) {
            append(sb, "DURATION", duration);
        }
        return sb.toString();
    }
}
