/*
 * Models a song list as a library list item: the name and picture live in BaseQukuItem, and this
 * class adds text details, counts and a time value. getTitle/setTitle and getPic/setPic are second
 * names for the inherited name and image URL, and getNum/setNum are second names for musicCount.
 * Each pair therefore reads and writes one field, whichever name a caller uses.
 */
package cn.zenrevik.base.bean.quku;

/**
 * A song list (playlist) of the library.
 */
public class SongListInfo extends BaseQukuItemList {

    private String info;
    private String intro;
    private String tag;
    private String typeName;
    /**
     * categoryId is text, unlike the inherited numeric id, so it is neither parsed nor checked
     * here.
     */
    private String categoryId;
    private String categoryName;
    private String listClass;
    /**
     * bigImageUrl is its own field; getPic returns the inherited image URL, not this one.
     */
    private String bigImageUrl;
    private String digest;
    private String sourceId;
    private String displayName;
    private String extend;
    private String isNew;
    private String traceId;
    /**
     * Written by both setMusicCount and setNum, so the last call wins. For example,
     * setMusicCount(10) followed by setNum(12) leaves both getMusicCount() and getNum() returning
     * 12.
     */
    private int musicCount;
    private int playCount;
    /**
     * absTime is a long with no unit fixed here; it is stored and returned unchanged.
     */
    private long absTime;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getListClass() {
        return listClass;
    }

    public void setListClass(String listClass) {
        this.listClass = listClass;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getAbsTime() {
        return absTime;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Writes the inherited name, so getName and getTitle then return the same value.
     */
    public void setTitle(String title) {
        setName(title);
    }

    public String getPic() {
        return getImageUrl();
    }

    /**
     * Writes the inherited image URL, which getImageUrl, getCoverUrl and getPic all return.
     */
    public void setPic(String pic) {
        setImageUrl(pic);
    }

    public int getNum() {
        return musicCount;
    }

    public void setNum(int num) {
        this.musicCount = num;
    }
}
