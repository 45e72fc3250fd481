package cn.zenrevik.unkeep.vip.charge;

/**
 * Names shared by the charge (play/download permission) code.
 */
public final class MusicChargeConstant {
    private MusicChargeConstant() {
    }

    /**
     * Quality levels a permission is asked for, from the lowest.
     */
    public enum MusicQualityType {
        L, S, H, F, HR, DB, ZPLY, ZPGA501
    }

    /**
     * Where a charge query or a purchase prompt was opened from.
     */
    public enum MusicChargeEntrance {
        SINGLE_LISTEN, SINGLE_DOWNLOAD, MUSIC_CLICK_DOWNLOAD, MUSIC_AUTO_DOWNLOAD
    }
}
