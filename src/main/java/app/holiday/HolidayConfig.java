package app.holiday;

/**
 * One holiday skin as the start-up config announces it: its id, the zip to download and its md5,
 * and the time window (epoch ms, both ends inclusive) in which it applies.
 */
public class HolidayConfig {
    private String id;
    private String url;
    private long startTime;
    private long endTime;
    private long updateTime;
    private String md5;
    private int screenTypes;
    private String localPath;

    public HolidayConfig(String id, String url, long startTime, long endTime, long updateTime,
                         String md5, int screenTypes, String localPath) {
        this.id = id;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.md5 = md5;
        this.screenTypes = screenTypes;
        this.localPath = localPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setResUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartDate(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndDate(long endTime) {
        this.endTime = endTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setResMd5(String md5) {
        this.md5 = md5;
    }
}
