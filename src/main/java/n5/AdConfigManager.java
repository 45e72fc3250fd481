package n5;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KuwoUrls;
import prefs.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad settings the ad server gives: which ad kinds are on, the least time between two ads of a
 * kind, and after how many songs an audio ad comes. The answer of /ad/config is
 * {"code":0,"enabled":["TencentAudio", ...],"interval":{"TencentSplash":seconds, ...},
 * "audioEvery":songs}; it is kept in the "adconfig" preferences. Until a config says otherwise no
 * ad kind is on.
 */
public final class AdConfigManager {
    private static final String SECTION = "adconfig";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static int songsSinceAd = 0;

    private AdConfigManager() {
    }

    public static void request(final Runnable onDone) {
        final String url = KuwoUrls.TencentAdUrls.getTencentAdUrl() + "/ad/config?";
        new Thread(() -> {
            HttpResult result = new HttpClient().requestSync(url);
            if (result != null && result.isOk()) {
                try {
                    save(new JSONObject(result.getDataString()));
                } catch (Exception e) {
                    KwLog.logError("AdConfigManager", "bad config: " + e.getMessage());
                }
            }
            if (onDone != null) {
                mainHandler.post(onDone);
            }
        }, "AdConfig").start();
    }

    static void save(JSONObject json) {
        if (json.optInt("code", -1) != 0) {
            return;
        }
        JSONArray enabled = json.optJSONArray("enabled");
        StringBuilder names = new StringBuilder(",");
        for (int i = 0; enabled != null && i < enabled.length(); i++) {
            names.append(enabled.optString(i)).append(',');
        }
        PreferenceHelper.putString(SECTION, "enabled", names.toString(), false);
        JSONObject interval = json.optJSONObject("interval");
        PreferenceHelper.putString(SECTION, "interval", interval == null ? "{}" : interval.toString(), false);
        PreferenceHelper.putInt(SECTION, "audio_every", json.optInt("audioEvery", 1), false);
    }

    public static boolean isEnabled(String adType) {
        return PreferenceHelper.getString(SECTION, "enabled", ",").contains("," + adType + ",");
    }

    /**
     * Seconds that must pass between two ads of the kind.
     */
    public static long getInterval(String adType) {
        try {
            return new JSONObject(PreferenceHelper.getString(SECTION, "interval", "{}")).optLong(adType, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Called for each song that starts: true once enough songs played since the last ad.
     */
    public static synchronized boolean needRequest() {
        songsSinceAd++;
        return songsSinceAd >= Math.max(1, PreferenceHelper.getInt(SECTION, "audio_every", 1));
    }

    public static synchronized void onAdPlayed() {
        songsSinceAd = 0;
    }
}
