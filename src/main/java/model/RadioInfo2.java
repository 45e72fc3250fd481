/*
 * A serializable bean of radio fields, every one a String with a plain getter and setter, so ids,
 * counts, dates and the show flag reach the reader as text. Nothing is parsed, defaulted or
 * validated here, and a field the sender leaves out stays null.
 */
package model;

import java.io.Serializable;

/**
 * A radio as the play-on-other-devices record names it.
 */
public class RadioInfo2 implements Serializable {

    /**
     * id and sourceId are separate strings and nothing here keeps them equal.
     */
    private String id;
    private String sourceId;
    private String name;
    private String type;
    /**
     * Text, not a boolean, so a reader compares its string value.
     */
    private String isShow;
    /**
     * Kept as text, so it needs parsing before any arithmetic and may be null.
     */
    private String listenCount;
    private String onlineDate;
    private String songDate;
    /**
     * Four picture strings with a size in their names and one for a blurred picture; no getter
     * falls back from one size to another when a field is null.
     */
    private String img55;
    private String img100;
    private String img300;
    private String img500;
    private String imgBlur;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getListenCount() {
        return listenCount;
    }

    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }

    public String getOnlineDate() {
        return onlineDate;
    }

    public void setOnlineDate(String onlineDate) {
        this.onlineDate = onlineDate;
    }

    public String getSongDate() {
        return songDate;
    }

    public void setSongDate(String songDate) {
        this.songDate = songDate;
    }

    public String getImg55() {
        return img55;
    }

    public void setImg55(String img55) {
        this.img55 = img55;
    }

    public String getImg100() {
        return img100;
    }

    public void setImg100(String img100) {
        this.img100 = img100;
    }

    public String getImg300() {
        return img300;
    }

    public void setImg300(String img300) {
        this.img300 = img300;
    }

    public String getImg500() {
        return img500;
    }

    public void setImg500(String img500) {
        this.img500 = img500;
    }

    public String getImgBlur() {
        return imgBlur;
    }

    public void setImgBlur(String imgBlur) {
        this.imgBlur = imgBlur;
    }
}
