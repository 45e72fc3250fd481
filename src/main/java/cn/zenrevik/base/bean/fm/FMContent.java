/*
 * Holds a broadcast channel and its program on air as plain fields. It adds accessors that map
 * them to what a player asks for: getImageUrl returns pic, getContentId returns channelId and
 * getFmId parses channelId into a number.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * A broadcast (FM) channel with the program on air.
 */
public class FMContent implements Serializable {

    /**
     * id and channelId are separate fields; getContentId and getFmId both use channelId, never id.
     */
    private String id;
    private String channelId;
    private String name;
    private String artist;
    private String pic;
    private String url;
    /**
     * The frequency is kept as the text given and is not parsed.
     */
    private String hz;
    private String programName;
    private int programId;
    private int programCompere;
    private int categoryId;
    private int locationId;
    private int listenerCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHz() {
        return hz;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public int getProgramCompere() {
        return programCompere;
    }

    public void setProgramCompere(int programCompere) {
        this.programCompere = programCompere;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getListenerCount() {
        return listenerCount;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    /**
     * Another name for the pic field.
     */
    public String getImageUrl() {
        return pic;
    }

    /** The id of the content the player plays: the channel. */
    public String getContentId() {
        return channelId;
    }

    /**
     * Example: channelId " 1234 " gives 1234 after trim; null, "abc" or a number beyond the long
     * range gives 0, so 0 stands for no usable channel id.
     */
    public long getFmId() {
        try {
            return channelId == null ? 0 : Long.parseLong(channelId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
