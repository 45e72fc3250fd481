package cn.zenrevik.base.log;

/**
 * What a search looks for. The mode also carries the search number (snum) of the search in
 * progress, so the result logs of one search share it.
 */
public enum SearchMode {
    ALL, ARTIST, ALBUM, PLAYLIST, RADIO;

    private String snum = "";

    public String getKey() {
        return name();
    }

    public String getSnum() {
        return snum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }
}
