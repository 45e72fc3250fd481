package strategy;

import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import download.CacheTaskInfo;
import download.MusicQualityHelper;

/**
 * Where the engine writes a file of each download type: played songs stay in the cache folder
 * ("cache_&lt;rid&gt;.&lt;bitrate&gt;.&lt;format&gt;.song"); downloaded songs and videos are fetched there as
 * "&lt;rid&gt;.&lt;bitrate&gt;.&lt;format&gt;.song" and then moved to the download folder as "name-artist.format".
 */
public final class TaskFactory {
    private TaskFactory() {
    }

    public static TaskHandle create(DownloadProxy.DownType downType) {
        boolean keep = downType == DownloadProxy.DownType.SONG || downType == DownloadProxy.DownType.DOWNMV
                || downType == DownloadProxy.DownType.VIDEO || downType == DownloadProxy.DownType.FILE;
        return keep ? new DownloadHandle() : new CacheHandle();
    }

    static String format(CacheTaskInfo task) {
        return task.quality == null || task.quality.format == null ? "mp3" : task.quality.format;
    }

    /** A file that stays in the cache folder where it was fetched. */
    static class CacheHandle implements TaskHandle {
        @Override
        public String createTempPath(CacheTaskInfo task) {
            String prefix = task.isTry ? "try_cache_" : "cache_";
            return PathUtils.getDir(7) + prefix + task.getRid() + "."
                    + MusicQualityHelper.getBitrate(task.quality, task.downType) + "." + format(task) + ".song";
        }

        @Override
        public String getSavePath(CacheTaskInfo task) {
            return task.tempPath;
        }

        @Override
        public boolean moveToSavePath(CacheTaskInfo task) {
            return FileUtils2.exists(task.tempPath);
        }
    }

    /** A file that is moved into the download folder once complete. */
    static class DownloadHandle implements TaskHandle {
        @Override
        public String createTempPath(CacheTaskInfo task) {
            return PathUtils.getDir(7) + task.getRid() + "."
                    + MusicQualityHelper.getBitrate(task.quality, task.downType) + "." + format(task) + ".song";
        }

        @Override
        public String getSavePath(CacheTaskInfo task) {
            String name = task.music == null ? String.valueOf(task.getRid())
                    : FileUtils2.toValidFileName(task.music.name) + "-" + FileUtils2.toValidFileName(task.music.artist);
            return PathUtils.getDir(2) + name + "." + format(task);
        }

        @Override
        public boolean moveToSavePath(CacheTaskInfo task) {
            if (task.tempPath == null || task.savePath == null) {
                return false;
            }
            return task.tempPath.equals(task.savePath) || DownloadCacheManager.moveFile(task.tempPath, task.savePath);
        }
    }
}
