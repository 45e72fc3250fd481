/*
 * A serializable bean of try rules in which each count and time arrives as a String and stays one,
 * so any use as a number needs parsing and must allow null. The list of kinds has two getters, and
 * four more getters return the string fields under other names.
 */
package model;

import java.io.Serializable;
import java.util.List;

/**
 * The try-listening rules: counts and times as the server sends them (text), and the kinds of try.
 */
public class TryInfo implements Serializable {

    private String tryEndPause;
    private String playStart;
    private String playSuperStart;
    private String playSuperSumCount;
    private String playSuperFrequency;
    /**
     * getList and getChildren return this same list reference, and setList replaces it for both.
     */
    private List<TryChildInfo> list;

    public String getTryEndPause() {
        return tryEndPause;
    }

    public void setTryEndPause(String tryEndPause) {
        this.tryEndPause = tryEndPause;
    }

    public String getPlayStart() {
        return playStart;
    }

    public void setPlayStart(String playStart) {
        this.playStart = playStart;
    }

    public String getPlaySuperStart() {
        return playSuperStart;
    }

    public void setPlaySuperStart(String playSuperStart) {
        this.playSuperStart = playSuperStart;
    }

    public String getPlaySuperSumCount() {
        return playSuperSumCount;
    }

    public void setPlaySuperSumCount(String playSuperSumCount) {
        this.playSuperSumCount = playSuperSumCount;
    }

    public String getPlaySuperFrequency() {
        return playSuperFrequency;
    }

    public void setPlaySuperFrequency(String playSuperFrequency) {
        this.playSuperFrequency = playSuperFrequency;
    }

    public List<TryChildInfo> getList() {
        return list;
    }

    public void setList(List<TryChildInfo> list) {
        this.list = list;
    }

    public List<TryChildInfo> getChildren() {
        return list;
    }

    public String getShowFrequency() {
        return playSuperFrequency;
    }

    public String getShowSumCount() {
        return playSuperSumCount;
    }

    /**
     * Reads playSuperStart, not playSuperSumCount; getShowSumCount is the getter that reads the
     * sum count.
     */
    public String getSuperPayCount() {
        return playSuperStart;
    }

    public String getTryEndPauseTime() {
        return tryEndPause;
    }
}
