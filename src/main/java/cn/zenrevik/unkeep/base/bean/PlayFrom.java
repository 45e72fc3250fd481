package cn.zenrevik.unkeep.base.bean;

/**
 * Where a play command came from. The value is the code that PlayController takes
 * (1 AUTOPLAY ... 7 VOICE, 8 OTHER); getCode and getMode give the same value.
 */
public enum PlayFrom {
    AUTOPLAY(1),
    TOUCHSCREEN(2),
    EXTERNALOPERATIONS(3),
    FANGCONTROL(4),
    REARSCREEN(5),
    H5(6),
    VOICE(7),
    OTHER(8);

    private final int value;

    PlayFrom(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    public int getMode() {
        return value;
    }
}
