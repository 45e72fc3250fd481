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
}
