/*
 * Models an album as a library item: the id, name and main picture live in BaseQukuItem, and this
 * class adds artist data, counts, flags and four picture fields. Many getters and setters are
 * second names for the same data; for example getAlbumId, getBookId and getTitle read the
 * inherited id and name, so differently named inputs end up in one field. getBigImgUrl picks the
 * largest non-empty picture and falls back to the inherited image URL.
 */
package cn.zenrevik.base.bean.quku;

/**
 * An album.
 */
public class AlbumInfo extends BaseQukuItemList {

    private String artist;
    private long artistId;
    private String artistImageUrl;
    private String description;
    private String releaseDate;
    private String subtitle;
    /**
     * musicCount is text while songNum is an int; each is set on its own, and nothing here keeps
     * the two in step.
     */
    private String musicCount;
    private int songNum;
    private long playCount;
    private long soldCount;
    private boolean star;
    private boolean payable;
    private boolean tryAlbum;
    private boolean hasShowTime;
    private String searchKeyword;
    private String pic120;
    private String pic300;
    private String pic500;
    private String pic700;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getArtistImageUrl() {
        return artistImageUrl;
    }

    public void setArtistImageUrl(String artistImageUrl) {
        this.artistImageUrl = artistImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
    }

    public int getSongNum() {
        return songNum;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(long soldCount) {
        this.soldCount = soldCount;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isPayable() {
        return payable;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
    }

    public boolean isTryAlbum() {
        return tryAlbum;
    }

    public void setTryAlbum(boolean tryAlbum) {
        this.tryAlbum = tryAlbum;
    }

    public boolean isHasShowTime() {
        return hasShowTime;
    }

    public void setHasShowTime(boolean hasShowTime) {
        this.hasShowTime = hasShowTime;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getPic120() {
        return pic120;
    }

    public void setPic120(String pic120) {
        this.pic120 = pic120;
    }

    public String getPic300() {
        return pic300;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public String getPic500() {
        return pic500;
    }

    public void setPic500(String pic500) {
        this.pic500 = pic500;
    }

    public String getPic700() {
        return pic700;
    }

    public void setPic700(String pic700) {
        this.pic700 = pic700;
    }

    /**
     * Writes the inherited image URL, not any picN field, so getImgUrl and the fallback in
     * getBigImgUrl both see this value.
     */
    public void setPic(String pic) {
        setImageUrl(pic);
    }

    /**
     * setImg120, setImg300 and setImg500 fill the same fields as setPic120, setPic300 and
     * setPic500; in this class only setPic700 writes pic700.
     */
    public void setImg120(String img) {
        this.pic120 = img;
    }

    public void setImg300(String img) {
        this.pic300 = img;
    }

    public void setImg500(String img) {
        this.pic500 = img;
    }

    public void setAlbumImageUrl(String url) {
        setImageUrl(url);
    }

    /**
     * Second name for setMusicCount; the text is stored as given, without parsing.
     */
    public void setMusicNum(String musicNum) {
        this.musicCount = musicNum;
    }

    /**
     * getAlbumId and getBookId both return the inherited id through getQukuId, so they always give
     * the same value.
     */
    public long getAlbumId() {
        return getQukuId();
    }

    public long getBookId() {
        return getQukuId();
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Reads the same field as getArtist.
     */
    public String getArtistName() {
        return artist;
    }

    public String getImgUrl() {
        return getImageUrl();
    }

    /** The biggest picture there is. */
    public String getBigImgUrl() {
        // Checks the largest picture first: pic700, then pic500, then pic300; pic120 is never
        // consulted.
        String[] pics = {pic700, pic500, pic300};
        for (String p : pics) {
            // A null value and an empty string both count as missing. For example, with pic700
            // null, pic500 "" and pic300 "a.jpg", the result is "a.jpg". If all three are missing,
            // the inherited image URL is returned, and that may itself be null.
            if (p != null && !p.isEmpty()) {
                return p;
            }
        }
        return getImageUrl();
    }

    private int searchPage;

    public void setSearchPage(int searchPage) {
        this.searchPage = searchPage;
    }

    private int searchPageSize;

    public void setSearchPageSize(int searchPageSize) {
        this.searchPageSize = searchPageSize;
    }

    private String searchSource;

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }
}
