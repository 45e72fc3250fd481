package cn.zenrevik.open.base;

/**
 * Kind of purchased items to list.
 */
public enum PurchasedType {
    SONG("music"), ALBUM("album");

    private final String name;

    PurchasedType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
