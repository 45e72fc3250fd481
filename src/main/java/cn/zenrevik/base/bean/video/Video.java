/*
 * Models an MV as a standalone serializable bean, not a library item. It holds two ids, names,
 * addresses, text fields, a duration and a quality name, and every member is a plain getter or
 * setter.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;

/**
 * An MV (music video).
 */
public class Video implements Serializable {

    /**
     * id and videoId are separate fields; setting one leaves the other unchanged.
     */
    private long id;
    private long videoId;
    /**
     * name and songName are separate fields; nothing here copies one into the other.
     */
    private String name;
    private String songName;
    private String artist;
    private String imageUrl;
    private String url;
    private String source;
    private String extra;
    private String type;
    /**
     * duration has no unit fixed here.
     */
    private int duration;
    /** The name of the quality the MV plays in. */
    private String quality;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Overload taking an int: the value widens to long and goes into the same id field, so
     * setId(5) and setId(5L) store the same value.
     */
    public void setId(int id) {
        this.id = id;
    }
}
