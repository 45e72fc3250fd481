package recommend;

import java.io.Serializable;

/**
 * Today's recommendation as the daily card shows it: title, description and cover, valid until
 * its end time.
 */
public class RecommendInfo implements Serializable {
    private String title;
    private String desc;
    private String coverUrl;
    private long expireTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** A recommendation is for its day: it expires at its end time. */
    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }
}
