package cn.zenrevik.base.util;

import app.manager.ServiceHub;
import cn.zenrevik.service.DownloadProxy;
import download.CacheTaskInfo;

/**
 * Whether the download engine may write the file of the task it runs: a song download follows
 * the download switch, any other file (play cache, prefetch) the play cache switch.
 */
public final class HomeBannerHelper {
    private static final HomeBannerHelper INSTANCE = new HomeBannerHelper();
    private DownloadProxy.DownType downType;

    private HomeBannerHelper() {
    }

    public static HomeBannerHelper getInstance() {
        return INSTANCE;
    }

    /** The task that is asked about next. */
    public synchronized void update(CacheTaskInfo task) {
        downType = task == null ? null : task.downType;
    }

    public synchronized boolean isCacheAllowed() {
        if (downType == DownloadProxy.DownType.SONG) {
            return ServiceHub.getCacheMgr().isDownloadEnabled();
        }
        return ServiceHub.getCacheMgr().isPlayCacheEnabled();
    }
}
