/*
 * Serializable bean holding one cloud playlist's metadata: identity and version, timestamps, type,
 * title, image, counts and status. Each field is set on its own through a setter with no checks,
 * and toString prints a subset of the fields.
 */
package cn.zenrevik.mod.list.cloud.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing fields changes it and prevents reading instances serialized before the change.
 */
public class CloudMusicList implements Serializable {

    private long listId;
    private long createTime;
    private long updateTime;
    private int version;
    /**
     * Defaults to UNKNOWN rather than null, so getType returns that string until setType is
     * called. setType(null) still stores null.
     */
    private String type = "UNKNOWN";
    private String tags;
    private String image;
    private String title;
    private int musicNum;
    private String info;
    private int status;
    private int subCount;
    /**
     * Readable only through toString. The same holds for createTime, tags and info, which have
     * setters but no getters.
     */
    private String localType;

    public int getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public long getListId() {
        return listId;
    }

    public int getMusicNum() {
        return musicNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getSubCount() {
        return subCount;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Leaves out updateTime, status and subCount, and prints version under the label ver.
     */
    @Override
    public String toString() {
        return "CloudMusicList{" +
                "listId=" + listId +
                ", ver=" + version +
                ", type='" + type + '\'' +
                ", tags='" + tags + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", musicNum=" + musicNum +
                ", info='" + info + '\'' +
                ", localType='" + localType + '\'' +
                '}';
    }
}
