/*
 * Models a vinyl-zone album as a standalone bean, not a BaseQukuItem, with a long id, a name, an
 * artist and a picture URL.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

/**
 * An album of the vinyl zone.
 */
public class VinylAlbumInfo implements Serializable {

    private long id;
    private String name;
    private String artist;
    private String picUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Second name for the name field, returning the same value as getName; there is no
     * setAlbumName.
     */
    public String getAlbumName() {
        return name;
    }
}
