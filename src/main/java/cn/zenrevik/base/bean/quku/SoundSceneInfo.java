/*
 * Describes a relax sound scene: an int id, texts, two sound-file addresses, three JSON-file
 * addresses, four pictures and a free flag. It does not extend BaseQukuItem, so its id is its own
 * int. getName, getDefaultUrl, getKwUrl, getVUrl and getVvUrl are read-only second names over
 * fields defined here.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * A relax sound scene: its sound files and pictures for each screen form.
 */
public class SoundSceneInfo implements Serializable {

    /**
     * An int id, unlike the long ids of the library items, and there is no String setter that
     * parses text.
     */
    private int id;
    private String title;
    private String subTitle;
    /**
     * priority and status are stored as given; nothing in this class sorts or filters by them.
     */
    private int priority;
    private int status;
    /**
     * Times are kept as text, so no date format is parsed or checked here.
     */
    private String createTime;
    private String updateTime;
    /**
     * fileAddr is also returned by getDefaultUrl, and fileAddr2 by getKwUrl.
     */
    private String fileAddr;
    private String fileAddr2;
    /**
     * jsonFile has no second getter; jsonFileVertical is also returned by getVUrl, and
     * jsonFileWide by getVvUrl.
     */
    private String jsonFile;
    private String jsonFileWide;
    private String jsonFileVertical;
    /**
     * Each picture size has a plain field and a Vertical field, and each one is read only through
     * its own getter.
     */
    private String picBig;
    private String picSmall;
    private String picBigVertical;
    private String picSmallVertical;
    /**
     * Defaults to false, so a scene counts as not free until setFree(true) is called.
     */
    private boolean free;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getFileAddr() {
        return fileAddr;
    }

    public void setFileAddr(String fileAddr) {
        this.fileAddr = fileAddr;
    }

    public String getFileAddr2() {
        return fileAddr2;
    }

    public void setFileAddr2(String fileAddr2) {
        this.fileAddr2 = fileAddr2;
    }

    public String getJsonFile() {
        return jsonFile;
    }

    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    public String getJsonFileWide() {
        return jsonFileWide;
    }

    public void setJsonFileWide(String jsonFileWide) {
        this.jsonFileWide = jsonFileWide;
    }

    public String getJsonFileVertical() {
        return jsonFileVertical;
    }

    public void setJsonFileVertical(String jsonFileVertical) {
        this.jsonFileVertical = jsonFileVertical;
    }

    public String getPicBig() {
        return picBig;
    }

    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    public String getPicBigVertical() {
        return picBigVertical;
    }

    public void setPicBigVertical(String picBigVertical) {
        this.picBigVertical = picBigVertical;
    }

    public String getPicSmallVertical() {
        return picSmallVertical;
    }

    public void setPicSmallVertical(String picSmallVertical) {
        this.picSmallVertical = picSmallVertical;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Returns title, the same field getTitle reads; there is no matching setName.
     */
    public String getName() {
        return title;
    }

    public String getDefaultUrl() {
        return fileAddr;
    }

    public String getKwUrl() {
        return fileAddr2;
    }

    public String getVUrl() {
        return jsonFileVertical;
    }

    public String getVvUrl() {
        return jsonFileWide;
    }
}
