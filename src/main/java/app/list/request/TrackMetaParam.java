/*
 * Holds metadata for one track. Title, subtitle, duration, timestamp, rank and count can be read
 * back through getters, while album and artist ids, cover and superscript images, and several int
 * flags and counters are set-only. Stored values are assigned as given, with no checks or
 * conversions.
 */
package app.list.request;

/**
 * 音频元数据请求参数
 */
public class TrackMetaParam extends ListRequest {
    private String title;
    private String subtitle;
    private long duration;
    private long timestamp;
    /**
     * Boxed Integer, unlike the int rank in TrackSummaryParam, so getRank can return null when
     * rank was never set.
     */
    private Integer rank;
    /**
     * Primitive, so an unset count reads as 0.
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

    private long albumId;

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    private long artistId;

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    /**
     * coverImg, kwSuperScriptImg and superScriptImg are strings stored by reference and null until
     * set.
     */
    private String coverImg;

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * finished, isBlock, online, star and vip are plain ints stored exactly as passed; this class
     * places no range on them.
     */
    private int finished;

    public void setFinished(int finished) {
        this.finished = finished;
    }

    private int isBlock;

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    private String kwSuperScriptImg;

    public void setKwSuperScriptImg(String kwSuperScriptImg) {
        this.kwSuperScriptImg = kwSuperScriptImg;
    }

    /**
     * nowTotal and songTotal are longs while songNum is an int, so the totals can hold values past
     * the int range.
     */
    private long nowTotal;

    public void setNowTotal(long nowTotal) {
        this.nowTotal = nowTotal;
    }

    private int online;

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * A long, matching the playCnt in ItemListParam.ListItem.
     */
    private long playCnt;

    public void setPlayCnt(long playCnt) {
        this.playCnt = playCnt;
    }

    private int songNum;

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    private long songTotal;

    public void setSongTotal(long songTotal) {
        this.songTotal = songTotal;
    }

    private int star;

    public void setStar(int star) {
        this.star = star;
    }

    private String superScriptImg;

    public void setSuperScriptImg(String superScriptImg) {
        this.superScriptImg = superScriptImg;
    }

    private int vip;

    public void setVip(int vip) {
        this.vip = vip;
    }
}
