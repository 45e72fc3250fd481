package cn.zenrevik.mod.limitfreeplay;

/**
 * One limited-time free-listening offer: its texts, the page it opens and when it ends.
 */
public class ZenraTroInfo {
    private String desc;
    private String guideText;
    private String url;
    private String jumpUrl;
    private long endTime;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > endTime;
    }

    /** {@link ZenraTroType} value: free for a number of plays or for a time. */
    private int type;
    /** The banner text with the plays or time left in place of its %s. */
    private String tipFormat;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTipFormat() {
        return tipFormat;
    }

    public void setTipFormat(String tipFormat) {
        this.tipFormat = tipFormat;
    }
}
