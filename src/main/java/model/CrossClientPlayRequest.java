package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What this device plays, reported for the other devices to continue: upload type (0 songs,
 * 1 album/book, 2 radio, 3 nothing to continue), the current song and its list, album, playlist or
 * radio, and the play mode (-1 for none).
 */
public class CrossClientPlayRequest implements Serializable {
    private int clientType;
    private int uploadType;
    private long musicId;
    private List<Long> idList = new ArrayList<>();
    private long albumId;
    private String playlistId;
    private int radioId;
    private int playMode;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList == null ? new ArrayList<>() : idList;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
