package cn.zenrevik.base.util;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;
import prefs.PreferenceHelper;

/**
 * The play quality: the one the user chose (kept by the cache manager as a MusicQuality
 * ordinal), the one in use, how it fits a song's resources and limit, and the translation between
 * MusicQuality and the downloader's DownloadProxy.Quality and bitrates.
 */
public final class QualitySettings {

    /** MusicQuality to DownloadProxy.Quality by bitrate ladder; the spatial qualities ride on Q_HIGH. */
    private static final MusicQuality[] LADDER = {MusicQuality.FLUENT, MusicQuality.HIGHQUALITY,
            MusicQuality.PERFECT, MusicQuality.LOSSLESS, MusicQuality.HIRES, MusicQuality.ZPLY};

    private QualitySettings() {
    }

    /** The quality the user chose in the settings. */
    public static MusicQuality getSettingQuality() {
        return MusicQuality.fromOrdinal(ServiceHub.getCacheMgr().getQuality());
    }

    public static MusicQuality getQuality() {
        return getSettingQuality();
    }

    public static MusicQuality getPlayQuality() {
        return getSettingQuality();
    }

    /** The quality the current song plays at (a trial or another resource), else the chosen one. */
    public static MusicQuality getUseQuality() {
        return MusicQuality.fromOrdinal(ServiceHub.getCacheMgr().getCurrentQuality());
    }

    public static DownloadProxy.Quality getCurrentQuality() {
        return toDownloadQuality(getUseQuality());
    }

    /** The quality whose purchase the VIP-buy check looks at: the chosen one. */
    public static MusicQuality getVipBuyCheckQuality() {
        return getSettingQuality();
    }

    /** The ordinal of the quality the song really plays at: the chosen one fitted to the song. */
    public static int getRealPlayQuality(Music music) {
        return fitQuality(getPlayQuality(), music).ordinal();
    }

    /** The ordinal of the quality of the song's local file. */
    public static int getFileQuality(Music music) {
        MusicQuality q = music.downloadQuality != null ? music.downloadQuality : music.localQuality;
        if (q == null) {
            q = fromBitrate(music.bitrate);
        }
        return q == null ? MusicQuality.AUTO.ordinal() : q.ordinal();
    }

    /**
     * The wanted quality as the song can serve it: kept under the song's limit (a down-compatible
     * limit caps it, an up-compatible one raises it), then the song's resource of that quality, or
     * the nearest one below it. A song without resources keeps the quality.
     */
    public static MusicQuality fitQuality(MusicQuality quality, Music music) {
        if (quality == null || quality == MusicQuality.AUTO) {
            quality = MusicQuality.HIGHQUALITY;
        }
        if (music == null) {
            return quality;
        }
        MusicQuality limit = music.getLimitQuality();
        if (limit != null) {
            boolean down = music.getLimitQualityMode() == Music.LimitQualityMode.DOWN_COMPATIBLE;
            if (down ? limit.ordinal() < quality.ordinal() : limit.ordinal() > quality.ordinal()) {
                quality = limit;
            }
        }
        if (music.getResource(quality) != null) {
            return quality;
        }
        NetResource near = music.getNearestResource(quality);
        return near != null ? near.quality : quality;
    }

    public static MusicQuality limitQuality(MusicQuality quality, Music music) {
        return fitQuality(quality, music);
    }

    public static MusicQuality getLimitedQuality(MusicQuality quality, Music music) {
        return fitQuality(quality, music);
    }

    /**
     * A quality above high quality goes down to high quality when such qualities need a sign-in
     * (the key_open_login_quality switch) and no one is signed in.
     */
    public static boolean needDowngradeToHigh(DownloadProxy.Quality quality, Music music) {
        MusicQuality q = toMusicQuality(quality);
        return q != null && q.ordinal() > MusicQuality.HIGHQUALITY.ordinal()
                && PreferenceHelper.getBoolean("appconfig", "key_open_login_quality", false)
                && !UserInfoHelper.isLoginValid();
    }

    /**
     * The quality of a file of the bitrate (kbps): the quality of exactly that bitrate, else the
     * highest plain quality not above it; null for no bitrate or one below the lowest quality.
     */
    public static MusicQuality fromBitrate(int bitrate) {
        if (bitrate <= 0) {
            return null;
        }
        for (MusicQuality q : MusicQuality.values()) {
            if (q != MusicQuality.AUTO && q.bitrate == bitrate) {
                return q;
            }
        }
        MusicQuality ret = null;
        for (int i = 0; i < LADDER.length - 1; i++) {
            if (LADDER[i].bitrate <= bitrate) {
                ret = LADDER[i];
            }
        }
        return ret;
    }

    public static MusicQuality bitrateToQuality(int bitrate) {
        return fromBitrate(bitrate);
    }

    public static MusicQuality qualityFromBitrate(int bitrate) {
        return fromBitrate(bitrate);
    }

    /** The downloader's quality of a MusicQuality; AUTO stands for the chosen quality. */
    public static DownloadProxy.Quality toDownloadQuality(MusicQuality quality) {
        if (quality == null) {
            return null;
        }
        if (quality == MusicQuality.AUTO) {
            quality = getSettingQuality();
            if (quality == MusicQuality.AUTO) {
                quality = MusicQuality.HIGHQUALITY;
            }
        }
        if (quality == MusicQuality.DB || quality == MusicQuality.ZPGA501) {
            return DownloadProxy.Quality.Q_HIGH;
        }
        for (int i = 0; i < LADDER.length; i++) {
            if (LADDER[i] == quality) {
                return DownloadProxy.Quality.values()[i];
            }
        }
        return DownloadProxy.Quality.Q_MID;
    }

    public static MusicQuality toMusicQuality(DownloadProxy.Quality quality) {
        return quality == null ? null : LADDER[quality.ordinal()];
    }
}
