/*
 * Extends the shared BaseQukuItem with a VIP zone item's type, tag, song count and time.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A VIP zone item: a song list, album or other, told by its type.
 */
public class VipSongListInfo extends BaseQukuItem {

    private String type;
    private String tag;
    private long musicNum;
    private long absTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(long musicNum) {
        this.musicNum = musicNum;
    }

    public long getAbsTime() {
        return absTime;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    /**
     * setTitle writes the base item's name through setName, so a title given here is read back as
     * the base class's name.
     */
    public void setTitle(String title) {
        setName(title);
    }

    /**
     * getPic and setPic read and write the base class's image URL, so pic and image URL are one
     * value.
     */
    public String getPic() {
        return getImageUrl();
    }

    public void setPic(String pic) {
        setImageUrl(pic);
    }
}
