package frequency;

import cn.zenrevik.mod.ad.base.AdType;
import n5.AdConfigManager;
import prefs.PreferenceHelper;

/**
 * Whether an ad kind is on, and whether enough time passed since its last ad (the server's
 * clock, epoch ms, kept in the "adconfig" preferences).
 */
public final class AdFrequencyControl {
    private AdFrequencyControl() {
    }

    public static boolean isEnabled(AdType type) {
        return AdConfigManager.isEnabled(type.name());
    }

    public static boolean isAdTypeEnabled(AdType type) {
        return isEnabled(type);
    }

    public static boolean canAdShow(AdType type, String reqId, long now) {
        long last = PreferenceHelper.getLong("adconfig", "last_show_" + type.name(), 0L);
        return now - last >= AdConfigManager.getInterval(type.name()) * 1000L;
    }

    public static void update(AdType type, long serverTime) {
        PreferenceHelper.putLong("adconfig", "last_show_" + type.name(), serverTime, false);
    }
}
