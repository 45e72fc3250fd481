/*
 * Models an artist as a library item with text profile fields, three counts and search fields; the
 * id, name and picture come from BaseQukuItem. The album and music counts each have an int setter
 * and a String setter. The String forms go through parseInt, so text that is not a whole number
 * becomes 0 instead of throwing.
 */
package cn.zenrevik.base.bean.quku;

/**
 * An artist (singer or band).
 */
public class ArtistInfo extends BaseQukuItem {

    private String englishName;
    private String aliasName;
    private String description;
    private String birthday;
    private String birthplace;
    private String country;
    private String language;
    private String genre;
    private String constellation;
    /**
     * tall and weight are kept as text, so no unit or number format is checked here.
     */
    private String tall;
    private String weight;
    /**
     * headPic is separate from the inherited image URL; setting one leaves the other unchanged.
     */
    private String headPic;
    private String searchKey;
    /**
     * playCount is an int here, while AlbumInfo keeps its playCount as a long, so values above
     * Integer.MAX_VALUE cannot be stored.
     */
    private int playCount;
    private int albumCount;
    private int musicCount;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getTall() {
        return tall;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * Overload for counts given as text; it parses the text and stores the result in the same int
     * field the int setter writes, as does setMusicCount(String) below.
     */
    public void setAlbumCount(String albumCount) {
        this.albumCount = parseInt(albumCount);
    }

    public void setMusicCount(String musicCount) {
        this.musicCount = parseInt(musicCount);
    }

    /**
     * Returns 0 for null; otherwise it trims the text and parses it in base 10. For example, " 12
     * " gives 12 and "-5" gives -5. "", "12a" and "3000000000" all give 0, because
     * Integer.parseInt throws NumberFormatException for empty text, non-digits and values that
     * overflow an int.
     */
    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String searchSource;

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    private String searchMode;

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    private String searchSession;

    public void setSearchSession(String searchSession) {
        this.searchSession = searchSession;
    }
}
