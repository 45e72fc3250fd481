package cache;

import android.text.TextUtils;

import java.io.File;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.MusicQuality;
import prefs.PreferenceHelper;

/**
 * The player's quality, trial and cache settings, kept in the appconfig preferences. The quality
 * the user chose stays apart from the one the current song plays at (a trial or a resource of
 * another quality), which lives only in memory. The play cache is the folder of CachePolicy.
 */
public class CacheManagerImpl implements CacheManager {
    private static final String SECTION = "appconfig";
    private static final int TRY_MODE_POINT = 3;

    /** The quality the current song plays at, or -1 when it plays at the chosen one. */
    private volatile int qualityIndex = -1;
    private volatile int tryMode;

    public int getQuality() {
        return PreferenceHelper.getInt(SECTION, "key_quality", MusicQuality.HIGHQUALITY.ordinal());
    }

    public void setQuality(int quality) {
        PreferenceHelper.putInt(SECTION, "key_quality", quality, false);
        qualityIndex = -1;
    }

    public int getCurrentQuality() {
        return qualityIndex >= 0 ? qualityIndex : getQuality();
    }

    public void setQualityIndex(int quality) {
        qualityIndex = quality;
    }

    /** Whether the current song plays a resource of another quality than the chosen one. */
    public boolean isUsingTempResource() {
        return qualityIndex >= 0 && qualityIndex != getQuality();
    }

    public boolean isUseTempQuality() {
        return false;
    }

    /** The qualities up to high quality need no VIP. */
    public boolean isFreeQuality() {
        return getCurrentQuality() <= MusicQuality.HIGHQUALITY.ordinal();
    }

    public void setTryMode(int mode) {
        tryMode = mode;
    }

    public void setTryQuality(String tryType) {
        PreferenceHelper.putString(SECTION, "key_try_quality", tryType, false);
    }

    public String getTryQuality() {
        return PreferenceHelper.getString(SECTION, "key_try_quality", "");
    }

    public String getTryListenQuality() {
        return getTryQuality();
    }

    /** The trial quality chosen before; it applies again while points remain. */
    public String getPreQualityName() {
        return getTryQuality();
    }

    public int getRemainingPoint() {
        return PreferenceHelper.getInt(SECTION, "key_remaining_points", 0);
    }

    public void setRemainingPoints(int points) {
        PreferenceHelper.putInt(SECTION, "key_remaining_points", points, false);
    }

    /** A trial quality is playing on points. */
    public boolean isPointPlaying() {
        return tryMode == TRY_MODE_POINT && !TextUtils.isEmpty(getTryQuality());
    }

    public void stopPointPlay() {
        tryMode = 0;
        qualityIndex = -1;
        setTryQuality("");
    }

    public int getPlayMode() {
        return PreferenceHelper.getInt(SECTION, "key_play_mode", 0);
    }

    public void setPlayMode(int mode) {
        PreferenceHelper.putInt(SECTION, "key_play_mode", mode, false);
    }

    public boolean isDownloadEnabled() {
        return true;
    }

    public boolean isDownloadWhenListen() {
        return PreferenceHelper.getBoolean(SECTION, "key_download_when_listen", false);
    }

    public boolean isDownloadWhenPlay() {
        return isDownloadWhenListen();
    }

    public void setDownloadWhenListen(boolean download) {
        PreferenceHelper.putBoolean(SECTION, "key_download_when_listen", download, false);
    }

    public String getSongDir() {
        return ServiceHub.getInstance().getDownloadPath();
    }

    /** 边听边存: the one setting that Mine's switch writes (setDownloadWhenListen). */
    public boolean isPlayCacheEnabled() {
        return isDownloadWhenListen();
    }

    public long getPlayCacheSize() {
        String path = CachePolicy.getCachePath();
        return TextUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    /** Empties the play cache. */
    public void clear() {
        String path = CachePolicy.getCachePath();
        if (!TextUtils.isEmpty(path)) {
            delete(new File(path));
        }
    }

    /** Bytes the play cache may fill. */
    public long getCacheLimitSize() {
        return PreferenceHelper.getLong(SECTION, "key_cache_limit", 500L * 1024 * 1024);
    }

    /** Songs the play cache may hold. */
    public int getMaxCacheCount() {
        return PreferenceHelper.getInt(SECTION, "key_cache_count", 200);
    }

    /** 0: the play cache keeps songs at the quality they played at. */
    public int getCacheQualityType() {
        return 0;
    }

    /** 0: no limit on mobile data. */
    public int getPlayFluxMode() {
        return 0;
    }

    public int getHttpTimeout() {
        return 15000;
    }

    public int getChargeTimeout() {
        return 10000;
    }

    public float getPlayerVolume() {
        return PreferenceHelper.getInt(SECTION, "key_player_volume", 100) / 100f;
    }

    /** The temporary account that plays songs before sign-in. */
    public void saveUserSession(String sid, String uid, String token) {
        PreferenceHelper.putString(SECTION, "key_temp_sid", sid, false);
        PreferenceHelper.putString(SECTION, "key_temp_uid", uid, false);
        PreferenceHelper.putString(SECTION, "key_temp_token", token, true);
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                size += sizeOf(c);
            }
        }
        return size;
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delete(f);
            }
            f.delete();
        }
    }

    /** The lowest quality (MusicQuality ordinal) a downloaded or cached file may play at; 0: any. */
    public int getQualityLimit() {
        return PreferenceHelper.getInt(SECTION, "key_quality_limit", 0);
    }
}
