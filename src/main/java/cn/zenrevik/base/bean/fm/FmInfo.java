/*
 * Holds one FM channel as the FM server sends it: keys, name, image and stream URL, the current
 * program, and the next program as an FmSchedule.ProgramItem. Each member is a plain getter or
 * setter, and nothing is parsed or derived.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * An FM channel as the FM server sends it, with the next program.
 */
public class FmInfo implements Serializable {

    /**
     * channelId is a boxed Long, so it is null when never set; unboxing it into a long without a
     * null check throws.
     */
    private Long channelId;
    private String channelKey;
    private String channelName;
    private String channelImageUrl;
    private String flowUrl;
    private String hz;
    private String programName;
    /**
     * This is a String here, while FMContent keeps an int under the same name, so copying between
     * the two needs a conversion.
     */
    private String programCompere;
    private int programKey;
    private int categoryKey;
    private int locationKey;
    private int listenerCount;
    /**
     * Holds only the next program's start-time text and name, and is null until setNextProgram is
     * called.
     */
    private FmSchedule.ProgramItem nextProgram;

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    public void setChannelImageUrl(String channelImageUrl) {
        this.channelImageUrl = channelImageUrl;
    }

    public String getFlowUrl() {
        return flowUrl;
    }

    public void setFlowUrl(String flowUrl) {
        this.flowUrl = flowUrl;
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

    public String getProgramCompere() {
        return programCompere;
    }

    public void setProgramCompere(String programCompere) {
        this.programCompere = programCompere;
    }

    public int getProgramKey() {
        return programKey;
    }

    public void setProgramKey(int programKey) {
        this.programKey = programKey;
    }

    public int getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(int categoryKey) {
        this.categoryKey = categoryKey;
    }

    public int getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(int locationKey) {
        this.locationKey = locationKey;
    }

    public int getListenerCount() {
        return listenerCount;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public FmSchedule.ProgramItem getNextProgram() {
        return nextProgram;
    }

    public void setNextProgram(FmSchedule.ProgramItem nextProgram) {
        this.nextProgram = nextProgram;
    }
}
