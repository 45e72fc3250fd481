package cn.zenrevik.open.base;

/**
 * Whether a song list's delisted songs are filtered out (ListRequest.filterType).
 */
public enum FetchSongLitMusicType {
    NotFilter(0), Filter(1);

    private final int value;

    FetchSongLitMusicType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
