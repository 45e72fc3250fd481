package cn.zenrevik.base.bean;

/**
 * Play and download qualities, lowest first. The ordinal is the code that settings, lists and
 * requests store, so the order must not change.
 */
public enum MusicQuality {
    AUTO("自动"),
    FLUENT("流畅音质"),
    HIGHQUALITY("高品音质"),
    PERFECT("超品音质"),
    LOSSLESS("无损音质"),
    HIRES("Hi-Res音质"),
    DB("杜比全景声"),
    ZPGA501("至臻全景声"),
    ZPLY("至臻母带");

    private final String qualityName;

    MusicQuality(String qualityName) {
        this.qualityName = qualityName;
    }

    public String getQualityName() {
        return qualityName;
    }

    public String getDisplayName() {
        return qualityName;
    }

    /** Qualities above HIGHQUALITY are for VIP users only. */
    public boolean isVipQuality() {
        return ordinal() > HIGHQUALITY.ordinal();
    }

    public boolean isPerfect() {
        return this == PERFECT;
    }

    public boolean isLossless() {
        return this == LOSSLESS;
    }

    public boolean isHires() {
        return this == HIRES;
    }

    public boolean isDolby() {
        return this == DB;
    }

    public boolean isZply() {
        return this == ZPLY;
    }

    public boolean isZplyPlus() {
        return this == ZPGA501;
    }

    /** The quality with the given ordinal; an unknown one gives AUTO. */
    public static MusicQuality fromOrdinal(int ordinal) {
        MusicQuality[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : AUTO;
    }

    public static MusicQuality fromInt(int value) {
        return fromOrdinal(value);
    }

    public static MusicQuality fromCode(int code) {
        return fromOrdinal(code);
    }

    public static boolean isHighQuality(int code) {
        return code >= HIGHQUALITY.ordinal();
    }

    /** The spatial and master qualities come as encrypted files. */
    public static boolean isEncryptedQuality(int code) {
        return code == DB.ordinal() || code == ZPGA501.ordinal() || code == ZPLY.ordinal();
    }
}
