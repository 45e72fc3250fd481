/*
 * Lighter track summary than TrackMetaParam. Title, subtitle, duration, timestamp, rank and count
 * have getters and setters, while album id, img, isStar, name, playNum, songNum, total and type
 * are set-only.
 */
package app.list.request;

/**
 * 简化的音频摘要请求参数
 */
public class TrackSummaryParam extends ListRequest {
    private String title;
    private String subtitle;
    private long duration;
    private long timestamp;
    /**
     * Primitive int, so an unset rank reads as 0, unlike TrackMetaParam, where rank is a nullable
     * Integer.
     */
    private int rank;
    private int count;

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFileSize(long fileSize) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBitrate(long bitrate) {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long albumId;

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    private String img;

    public void setImg(String img) {
        this.img = img;
    }

    private int isStar;

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An int here, while ListItem and TrackMetaParam keep their play counts as a long playCnt.
     */
    private int playNum;

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    private int songNum;

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    /**
     * A long total beside the int songNum, so it can hold values past the int range.
     */
    private long total;

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Plain int type code, stored as given and 0 when unset.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
