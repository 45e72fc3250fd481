package model;

import java.io.Serializable;
import java.util.List;

/**
 * The play state this device reports for play on other devices.
 */
public class CrossClientPlayListInfo implements Serializable {

    private int type;
    private int terminalType;
    private long currentMusicId;
    private int playProgress;
    private int loopMode;
    private int albumPn;
    private int albumRn;
    private long albumId;
    private int radioId;
    private List<Long> musicIdList;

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

    public long getCurrentMusicId() {
        return currentMusicId;
    }

    public void setCurrentMusicId(long currentMusicId) {
        this.currentMusicId = currentMusicId;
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

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public List<Long> getMusicIdList() {
        return musicIdList;
    }

    public void setMusicIdList(List<Long> musicIdList) {
        this.musicIdList = musicIdList;
    }
}
