/*
 * A serializable bean for one kind of quality try, with plain accessors for each field plus
 * aliases that return existing fields under other names. The aliases keep no state of their own,
 * so each setter changes both the plain getter's result and its alias's. toString prints only id,
 * tryType and tryDuration.
 */
package model;

import java.io.Serializable;

/**
 * One kind of quality try-listening (its type such as "TYR_FLAC", texts, times and the try allowance).
 */
public class TryChildInfo implements Serializable {

    private int id;
    private String name;
    private String tryType;
    private String tryText;
    private String guideText;
    private String guideButton;
    /**
     * startTime and endTime are kept as text; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startTime;
    private String endTime;
    private String version;
    private String versionText;
    private int status;
    /**
     * tryDuration is what getPoints returns and tryShowDuration is what getDurationSeconds
     * returns; each alias reads the field itself, not a copy.
     */
    private int tryDuration;
    private int tryShowDuration;
    /**
     * guideDuration and guideFrequency have plain accessors and no aliases.
     */
    private int guideDuration;
    private int guideFrequency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTryType() {
        return tryType;
    }

    public void setTryType(String tryType) {
        this.tryType = tryType;
    }

    public String getTryText() {
        return tryText;
    }

    public void setTryText(String tryText) {
        this.tryText = tryText;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public String getGuideButton() {
        return guideButton;
    }

    public void setGuideButton(String guideButton) {
        this.guideButton = guideButton;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionText() {
        return versionText;
    }

    public void setVersionText(String versionText) {
        this.versionText = versionText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTryDuration() {
        return tryDuration;
    }

    public void setTryDuration(int tryDuration) {
        this.tryDuration = tryDuration;
    }

    public int getTryShowDuration() {
        return tryShowDuration;
    }

    public void setTryShowDuration(int tryShowDuration) {
        this.tryShowDuration = tryShowDuration;
    }

    public int getGuideDuration() {
        return guideDuration;
    }

    public void setGuideDuration(int guideDuration) {
        this.guideDuration = guideDuration;
    }

    public int getGuideFrequency() {
        return guideFrequency;
    }

    public void setGuideFrequency(int guideFrequency) {
        this.guideFrequency = guideFrequency;
    }

    /**
     * Reads the same field as getName.
     */
    public String getTryName() {
        return name;
    }

    /**
     * Returns guideText, so setGuideText is what changes it.
     */
    public String getPayNameText() {
        return guideText;
    }

    /**
     * Returns guideButton, so setGuideButton is what changes it.
     */
    public String getPayButtonText() {
        return guideButton;
    }

    /** How long the try tip shows, in seconds. */
    public int getDurationSeconds() {
        return tryShowDuration;
    }

    /** The try allowance, which the charge check counts down. */
    public int getPoints() {
        return tryDuration;
    }

    @Override
    public String toString() {
        // Leaves out the texts and times, so two objects with equal id, tryType and tryDuration
        // print the same.
        return "TryChildInfo{id=" + id + ", tryType=" + tryType + ", tryDuration=" + tryDuration + "}";
    }
}
