package cn.zenrevik.base.bean.quku;

/**
 * A direct hit of a search (artist, album or song list the keyword names), with its counts.
 */
public class SearchDirectInfo extends BaseQukuItem {

    private String type;
    private int musicCount;
    private int albumCount;
    private int mvCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getMvCount() {
        return mvCount;
    }

    public void setMvCount(int mvCount) {
        this.mvCount = mvCount;
    }
}
