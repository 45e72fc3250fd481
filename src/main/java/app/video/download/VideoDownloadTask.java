/*
 * Mutable record of one video download, holding the catalogue id, name, type, quality, state,
 * length counters, the proxy's task id and a map of extra values. VideoTaskConverter builds
 * instances from database rows or Video objects. VideoDownloadManager then updates their state and
 * sizes as proxy callbacks arrive.
 */
package app.video.download;

import cn.zenrevik.mod.download.DownloadState;

import java.util.HashMap;
import java.util.Map;

public class VideoDownloadTask {

    /**
     * Protected, so instances are created in this package or by subclasses, as VideoTaskConverter
     * does.
     */
    protected VideoDownloadTask() {
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getQuality() {
        return quality;
    }

    public DownloadState getState() {
        return state;
    }

    /**
     * Gives null both for a missing key and for a value that is not a String, such as an Integer
     * stored with putExtra.
     */
    public String getExtraString(String key) {
        Object obj = extra.get(key);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes any value; JSON values read from a stored row arrive here with whatever type the
     * parser produced.
     */
    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    /**
     * Writes to the same map as putExtra, so a key stored through either method replaces the
     * other.
     */
    public void putExtraString(String key, String value) {
        extra.put(key, value);
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Used when reading rows; the stored int is turned into a state by DownloadState.fromInt.
     */
    public void setStateCode(int state) {
        this.state = DownloadState.fromInt(state);
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 任务id 对应开始下载时返回的taskid
     */
    private int taskId;
    /**
     * Catalogue id that toMusic copies into Music.rid; it is separate from taskId, which the proxy
     * assigns.
     */
    private long id;
    private String name;
    /**
     * 下载mv还是视频
     */
    private int type;
    /**
     * Int quality passed to MusicQuality.fromInt when a download starts and compared with FLUENT's
     * ordinal in getPlayUrl.
     */
    private int quality;
    private DownloadState state;
    /**
     * Total and current lengths as reported by the proxy callbacks; both are ints, as the
     * callbacks supply them.
     */
    private int totalSize;
    private int currentSize;
    /**
     * For type 2 tasks, holds the source and extra strings taken from the Video, plus any values
     * restored from the stored JSON.
     */
    private Map<String, Object> extra = new HashMap<>();

    @Override
    public String toString() {
        // Used by the manager's start log, so every field, including the extra map, shows up
        // there.
        return "VideoDownloadTask{" +
                "taskId=" + taskId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", quality=" + quality +
                ", state=" + state +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", extra=" + extra +
                '}';
    }
}
