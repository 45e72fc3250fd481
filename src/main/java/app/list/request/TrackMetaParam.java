package app.list.request;

/**
 * 音频元数据请求参数
 */
public class TrackMetaParam extends ListRequest {
    private String title;
    private String subtitle;
    /**
     * Zero until setDuration is called; no unit is fixed here.
     */
    private long duration;
    private long timestamp;
    /**
     * Boxed, so null means no rank; TrackSummaryParam uses a primitive int, which defaults to
     * zero.
     */
    private Integer rank;
    /**
     * Primitive, so zero and never set look the same.
     */
    private int count;
    
    public long getDuration() {
        return duration;
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }
    
    /**
     * Returns whatever setTimestamp stored, zero by default.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public Integer getRank() {
        return rank;
    }
    
    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setStartTime(long startTime) {
    }
    
    public void setAlbumName(String albumName) {
    }
    
    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public void setVolume(Integer i) {
    }
    
    public void setBitrate(Integer i) {
    }
    
    public void setFormat(String string) {
    }
    
    public void setFileSize(long fileSize) {
    }
    
    public void setChannel(Integer i) {
    }
    
    public void setOffset(long l) {
    }
    
    public void setLevel(Integer i) {
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setRank(Integer rank) {
        this.rank = rank;
    }
    
    public void setArtistName(String artistName) {
    }
    
    public void setGenre(String genre) {
    }
    
    public void setYear(Integer i) {
    }
}
