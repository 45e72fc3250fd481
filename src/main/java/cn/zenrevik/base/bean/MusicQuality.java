package cn.zenrevik.base.bean;

/**
 * Play and download qualities, lowest first. The ordinal is the code that settings, lists and
 * requests store, so the order must not change. The levels are those of the charge check's
 * quality types (F, S, H, L, HR, DB, ZPGA, ZPLY).
 */
public enum MusicQuality {
    AUTO("自动", "", 0, ""),
    FLUENT("流畅音质", "f", 48, "aac"),
    HIGHQUALITY("高品音质", "s", 128, "mp3"),
    PERFECT("超品音质", "h", 320, "mp3"),
    LOSSLESS("无损音质", "l", 2000, "flac"),
    HIRES("Hi-Res音质", "hr", 4000, "flac"),
    DB("杜比全景声", "db", 768, "ec3"),
    ZPGA501("至臻全景声", "zpga", 1536, "mp4"),
    ZPLY("至臻母带", "zply", 4608, "flac");

    private final String qualityName;
    /** The quality's level code in the server's quality list (minfo) and in cache file names. */
    public final String level;
    /** The usual bitrate (kbps) and file format of the quality. */
    public final int bitrate;
    public final String format;

    MusicQuality(String qualityName, String level, int bitrate, String format) {
        this.qualityName = qualityName;
        this.level = level;
        this.bitrate = bitrate;
        this.format = format;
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
