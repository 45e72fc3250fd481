package cn.zenrevik.base.bean.quku;

/**
 * An album of the 5.1 (surround) zone, with its genre and category tag.
 */
public class FiveOneAlbumInfo extends AlbumInfo {

    private String genre;
    private String tag;

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The category the zone groups the album under: its tag. */
    public String getCategory() {
        return tag;
    }

    public void setMusicCount(int musicCount) {
        setMusicCount(String.valueOf(musicCount));
    }

    public void setCover(String cover) {
        setImageUrl(cover);
    }
}
