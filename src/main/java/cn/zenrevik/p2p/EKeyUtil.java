package cn.zenrevik.p2p;

import android.text.TextUtils;

import prefs.PreferenceHelper;

/**
 * Keeps the decryption keys (ekeys) of encrypted songs, one per song and format, as the
 * anti-stealing answer gives them, so that cached copies can be played later.
 */
public final class EKeyUtil {
    private static final String SECTION = "ekey";

    private EKeyUtil() {
    }

    /** songName carries the format as its extension (e.g. "xxx.flac"). */
    public static void saveEKey(String ekey, long rid, int bitrate, String songName) {
        if (TextUtils.isEmpty(ekey) || rid <= 0) {
            return;
        }
        String format = songName == null || songName.lastIndexOf('.') < 0 ? "" : songName.substring(songName.lastIndexOf('.') + 1);
        PreferenceHelper.setString(SECTION, rid + "." + format, ekey, false);
        PreferenceHelper.setString(SECTION, rid + "." + bitrate, ekey, false);
    }

    public static String getEKey(long rid, String format) {
        return PreferenceHelper.getString(SECTION, rid + "." + format, "");
    }

    public static String getEKey(long rid, int quality, String format) {
        String key = getEKey(rid, format);
        return TextUtils.isEmpty(key) ? PreferenceHelper.getString(SECTION, rid + "." + quality, "") : key;
    }
}
