/*
 * A serializable bean of a remote play state, filled field by field through setters and read back
 * unchanged; no method derives, checks or clears a value. Nothing ties the type field to which of
 * the song list, album info and radio info is set, so any of those three may be null when read,
 * and int fields never set read as 0.
 */
package model;

import java.io.Serializable;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * The play state another device reported, to continue playing here: what (songs, album or radio), where and how.
 */
public class CrossClientPlayInfo implements Serializable {

    /**
     * What is being continued, as a number chosen by the sender; this class does not check it
     * against the content fields below.
     */
    private int type;
    private int terminalType;
    private String icon;
    /**
     * Kept apart from icon, and no getter falls back from one to the other, so a null darkIcon
     * stays null.
     */
    private String darkIcon;
    private String promptStatement;
    private int promptDuration;
    /**
     * The current song by id and by its position in musicList; the two are stored independently
     * and are not checked against each other or against the list size.
     */
    private int currentMusicId;
    private int currentMusicIndex;
    /**
     * Stored as given; its unit is not fixed by this class.
     */
    private int playProgress;
    private int loopMode;
    /**
     * albumPn and albumRn are stored as given and not validated, so they read as 0 when never set.
     */
    private int albumPn;
    private int albumRn;
    private int radioId;
    /**
     * The only long field, so it can hold values past the int range.
     */
    private long reportTime;
    private boolean configSwitch;
    /**
     * setMusicList keeps the caller's list reference, so later changes to that list show through
     * getMusicList.
     */
    private List<Music> musicList;
    private AlbumInfo albumInfo;
    /**
     * A RadioInfo2 from this package, whose fields are all strings.
     */
    private RadioInfo2 radioInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDarkIcon() {
        return darkIcon;
    }

    public void setDarkIcon(String darkIcon) {
        this.darkIcon = darkIcon;
    }

    public String getPromptStatement() {
        return promptStatement;
    }

    public void setPromptStatement(String promptStatement) {
        this.promptStatement = promptStatement;
    }

    public int getPromptDuration() {
        return promptDuration;
    }

    public void setPromptDuration(int promptDuration) {
        this.promptDuration = promptDuration;
    }

    public int getCurrentMusicId() {
        return currentMusicId;
    }

    public void setCurrentMusicId(int currentMusicId) {
        this.currentMusicId = currentMusicId;
    }

    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public void setCurrentMusicIndex(int currentMusicIndex) {
        this.currentMusicIndex = currentMusicIndex;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public int getAlbumPn() {
        return albumPn;
    }

    public void setAlbumPn(int albumPn) {
        this.albumPn = albumPn;
    }

    public int getAlbumRn() {
        return albumRn;
    }

    public void setAlbumRn(int albumRn) {
        this.albumRn = albumRn;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public boolean isConfigSwitch() {
        return configSwitch;
    }

    public void setConfigSwitch(boolean configSwitch) {
        this.configSwitch = configSwitch;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public RadioInfo2 getRadioInfo() {
        return radioInfo;
    }

    public void setRadioInfo(RadioInfo2 radioInfo) {
        this.radioInfo = radioInfo;
    }
}
