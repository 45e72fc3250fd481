package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.service.DownloadProxy;

/**
 * Hands out the download engine of a group.
 */
public final class DownloadTaskManager {
    private DownloadTaskManager() {
    }

    public static DownloadManager getDownloader(DownloadProxy.DownGroup group) {
        return DownloadManager.getInstance(group);
    }

    /** The task that describes playing music in quality (the player fetches it through PlayFileProxy). */
    public static download.CacheTaskInfo createPlayTask(cn.zenrevik.base.bean.Music music, cn.zenrevik.base.bean.MusicQuality quality) {
        download.CacheTaskInfo task = new download.CacheTaskInfo();
        task.music = music;
        task.downType = DownloadProxy.DownType.PLAY;
        task.quality = quality;
        return task;
    }

    public static void cancelTask(int taskId) {
        DownloadManager.cancelTask(taskId);
    }
}
