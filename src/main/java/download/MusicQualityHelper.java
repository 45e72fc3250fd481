package download;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;

/**
 * Bitrates and quality names of the files that the engine fetches.
 */
public final class MusicQualityHelper {
    /** The bitrate of a file whose quality is not known. */
    public static final int defaultBitrate = 128;

    private MusicQualityHelper() {
    }

    public static int getBitrate(MusicQuality quality, DownloadProxy.DownType downType) {
        if (quality == null || quality.bitrate <= 0) {
            return defaultBitrate;
        }
        return quality.bitrate;
    }

    /**
     * The name the servers give a quality, e.g. "320kmp3".
     */
    public static String getDefaultQuality(MusicQuality quality, DownloadProxy.DownType downType) {
        if (quality == null || quality.format == null) {
            return null;
        }
        return (getBitrate(quality, downType) + "k" + quality.format).toLowerCase();
    }
}
