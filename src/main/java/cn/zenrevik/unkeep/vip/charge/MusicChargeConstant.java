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
     * Where a purchase prompt was opened from.
     */
    public enum MusicChargeEntrance {
        SINGLE_LISTEN, SINGLE_ADD_LIST, SINGLE_FAVORITE_MUSIC, SINGLE_INTERCUT
    }
}
