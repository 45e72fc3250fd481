/*
 * Holds this build's trial and licensing switches, mostly fixed return values: expiry checks are
 * off, plan type is 0, offline and online use are allowed, and debug and proxy are off.
 * canPlayMusic and the expiry helpers build their answers on these switches, so changing one
 * constant changes the matching behaviour. isVinCodeOk defers to DeviceUtils.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrialUtils {
    private static final String logTag = "e3";
    /**
     * Pattern yyyyMMdd parses an eight-digit date string to midnight in the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static String getBuildDate() {
        return "20181009";
    }

    public static String getReleaseDate() {
        return "20181009";
    }

    public static boolean isExpiryEnabled() {
        return false;
    }

    public static boolean isBeforeExpiry() {
        // With expiry disabled the check passes at once and no date is parsed.
        if (!isExpiryEnabled()) {
            return true;
        }
        Date current = new Date(System.currentTimeMillis());
        Date exp = null;
        try {
            exp = dateFormat.parse("20181009");
        } catch (Exception e) {
        }
        return current.before(exp);
    }

    public static boolean isVinCodeOk() {
        String vincode = DeviceUtils.getVinCode();
        // The code is logged before the switch is checked, so it appears in the log even when the
        // check is off.
        LogHelper.error(logTag, "vinCode: " + vincode);
        // When DeviceUtils turns the check off any device passes; otherwise a null or empty code
        // fails.
        if (!DeviceUtils.useVinCode()) {
            return true;
        }
        if (!TextUtils.isEmpty(vincode)) {
            return true;
        }
        return false;
    }

    public static boolean isOfflineAllowed() {
        return true;
    }

    public static boolean isOnlineAllowed() {
        return true;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isExpiringSoon() {
        if (!isExpiryEnabled()) {
            return false;
        }
        long time = System.currentTimeMillis();
        Date exp = null;
        try {
            exp = dateFormat.parse("20181009");
        } catch (Exception e) {
        }
        if (exp == null) {
            return false;
        }
        // Integer division truncates toward zero: an expiry 6.9 days away gives 6 and counts as
        // soon, 7.5 days gives 7 and does not, and a past expiry gives a negative count, which
        // also counts as soon.
        long delta_day = (exp.getTime() - time) / (1000 * 60 * 60 * 24);
        if (delta_day <= 6) {
            return true;
        }
        return false;
    }

    public static int getPlanType() {
        return 0;
    }

    public static boolean canPlayMusic(Music music) {
        // A null song is refused even under plan 0.
        if (music == null) {
            return false;
        }
        int planType = getPlanType();
        switch (planType) {
            case 1:
                return !music.isBlocked();
            case 2:
                return !music.isBlocked() && music.hasCopyright();
            case 3:
                return !music.isBlocked() && music.hasCopyright() && music.hasPlayRight();

            case 0:
            default:
                //no limit
                return true;
        }
    }

    public static boolean isProxyEnabled() {
        return false;
    }

    /**
     * Whether a phone-app VIP may stand in for the car VIP at VIP qualities; this build takes
     * none.
     */
    public static boolean isPhoneVipSupported() {
        return false;
    }

    /** Whether the charge answer's pay version is kept on the song; off in this build. */
    public static boolean isPayVersionEnabled() {
        return false;
    }
}
