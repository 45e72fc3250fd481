package cn.zenrevik.open.base;

/**
 * Which song lists to fetch: the most played or the newest.
 */
public enum FetchSongListType {
    Hot(1, "hot"), New(2, "new");

    private final int id;
    private final String value;

    FetchSongListType(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
