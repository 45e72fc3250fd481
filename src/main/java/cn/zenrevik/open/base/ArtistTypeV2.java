package cn.zenrevik.open.base;

/**
 * Artist categories of the artist list; the value is what the server takes.
 */
public enum ArtistTypeV2 {
    ALL(0), MALE(1), FEMALE(2), BAND(3), WESTERN(4);

    private final int value;

    ArtistTypeV2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }
}
