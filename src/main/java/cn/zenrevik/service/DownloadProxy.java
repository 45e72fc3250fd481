package cn.zenrevik.service;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadTaskManager;
import threading.ThreadMessageHandler;

/**
 * App-side entry to the downloader of the play service: adds download tasks, deletes downloaded
 * songs and looks for a song's local copy.
 */
public final class DownloadProxy {
    /** Which downloader a task goes to. */
    public enum DownGroup {
        MUSIC, CHANGTING
    }

    /** What a download is for. */
    public enum DownType {
        PLAY, SONG, RADIO, PREFETCH, FILE, DOWNMV, VIDEO, TYPE_2496, TYPE_51VOICE;

        /** The type with this ordinal, PLAY for an unknown one. */
        public static DownType fromInt(int ordinal) {
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : PLAY;
        }
    }

    /** Download quality, in the order of MusicQuality, by bitrate (kbps). */
    public enum Quality {
        Q_LOW(48), Q_MID(128), Q_HIGH(320), Q_PERFECT(2000), Q_LOSSLESS(4000), Q_HIRES(8000);

        private final int bitrate;

        Quality(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getBitrate() {
            return bitrate;
        }

        /** The highest quality whose bitrate does not exceed bitrate; Q_LOW below all. */
        public static Quality fromBitrate(int bitrate) {
            Quality ret = Q_LOW;
            for (Quality q : values()) {
                if (q.bitrate <= bitrate) {
                    ret = q;
                }
            }
            return ret;
        }
    }

    private final ThreadMessageHandler handler;

    DownloadProxy(ThreadMessageHandler handler) {
        this.handler = handler;
    }

    /** Adds a task (its callbacks come on the download thread); returns its id. */
    public int addTask(Music music, DownType type, MusicQuality quality, DownloadDelegate delegate, Object extra) {
        return DownloadTaskManager.getDownloader(DownGroup.MUSIC).addTask(music, type, quality, delegate, handler.getMessageSource());
    }

    /** Deletes the downloaded files of the songs. */
    public void deleteDownloads(List<Music> musics) {
        if (musics == null) {
            return;
        }
        for (Music music : musics) {
            if (music != null && FileUtils2.isFileExist(music.filePath)) {
                DownloadCacheManager.deleteCacheFile(music.filePath);
            }
        }
    }

    /** Whether a downloaded or cached copy of the song in the quality (or better) is here. */
    public boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
        if (music == null) {
            return false;
        }
        if (FileUtils2.isFileExist(music.filePath)) {
            return true;
        }
        return music.rid > 0 && DownloadCacheManager.findCacheSongByQuality(DownType.SONG, false, quality, music.rid) != null;
    }
}
