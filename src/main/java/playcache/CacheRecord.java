/*
 * A plain record of one cached song file: setters fill it and toString prints it for the logs. rid
 * is the song id, and type tells a normal fetch apart from a trial play. endTime, bitrate,
 * duration and format have no getters and are seen only in toString.
 */
package playcache;

/**
 * One song file that playing left in the play cache: where it is, when it was fetched, its size,
 * and for a trial play the trial's bitrate and length.
 */
public class CacheRecord {
    public static final int TYPE_NORMAL = 0;
    /**
     * Marks records of a trial play, whose bitrate and duration describe the trial.
     */
    public static final int TYPE_TRY_LISTEN = 1;

    private String path;
    /**
     * startTime and endTime bracket the fetch, and toString prints them as "start..end".
     */
    private long startTime;
    private long endTime;
    private long fileSize;
    private long rid;
    private int type;
    private int bitrate;
    private int duration;
    private String format;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Fields that were never set print as 0 or null. Example: rid 5 and type 0 give
        // "CacheRecord{rid=5, type=0, path=null, ...}".
        return "CacheRecord{rid=" + rid + ", type=" + type + ", path=" + path + ", size=" + fileSize
                + ", bitrate=" + bitrate + ", duration=" + duration + ", format=" + format
                + ", time=" + startTime + ".." + endTime + "}";
    }
}
