package model;

import java.io.Serializable;
import java.util.List;

/**
 * The play state this device reports so that another device can continue it: what plays
 * (type), on which kind of terminal, the song and its place in the list, the play mode, and the
 * album, radio or song list it comes from. The reporter sets it under its own names (upload type,
 * client type, play mode, id list); the request reads it under the server's.
 */
public class CrossClientPlayRequest implements Serializable {

    private int type;
    private int terminalType;
    private long currentMusicId;
    private int playProgress;
    private int loopMode;
    private int albumPn;
    private int albumRn;
    private long albumId;
    private int radioId;
    private long playlistId;
    private List<Long> musicIdList;

    public int getType() {
        return type;
    }

    public void setUploadType(int type) {
        this.type = type;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setClientType(int terminalType) {
        this.terminalType = terminalType;
    }

    public long getCurrentMusicId() {
        return currentMusicId;
    }

    public void setMusicId(long musicId) {
        this.currentMusicId = musicId;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    /** The play mode; -1 when the content has none (radio, audiobook). */
    public int getLoopMode() {
        return loopMode;
    }

    public void setPlayMode(int loopMode) {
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

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public List<Long> getMusicIdList() {
        return musicIdList;
    }

    public void setIdList(List<Long> idList) {
        this.musicIdList = idList;
    }
}
