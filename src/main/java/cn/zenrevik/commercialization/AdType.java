package cn.zenrevik.commercialization;

/**
 * Ad slots. The value is the slot code sent with each ad request; getId and getCode return it too.
 */
public enum AdType {
    HOME_BANNER(1),
    HOME_POPUP(2),
    MINE_POPUP(3),
    ZHEN_XUAN_POPUP(4),
    VIP_BANNER(5),
    LIB_VER_BANNER(6),
    RECOMMAND_VER_BANNER(7),
    BILLBOARD_BANNER(8),
    SEARCH_AD(9),
    SEARCH_MUSIC_AD(10),
    SEARCH_ALBUM_BANNER(11),
    SEARCH_HISTORY_AD(12),
    PENDANT(13);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getId() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * The slot of a code, or null.
     */
    public static AdType fromValue(int value) {
        for (AdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
