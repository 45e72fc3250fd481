/*
 * Kinds of collect-status query, each with a numeric value and a lowercase name. getName returns
 * that field, not the constant's name; SongList gives "songlist".
 */
package cn.zenrevik.open.base;

/**
 * What a collect-status query is about.
 */
public enum CollectStatusType {
    SongList(1, "songlist"), Album(2, "album"), Artist(3, "artist");

    private final int value;
    private final String name;

    CollectStatusType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
