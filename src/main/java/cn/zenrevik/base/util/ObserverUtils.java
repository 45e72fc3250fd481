/*
 * init registers a cache-directory-changed listener on the EventBus, but only in the main process.
 * On a real path change it resets CacheDirManager's directory and notifies the ad manager.
 */
package cn.zenrevik.base.util;

import cache.CacheDirManager;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import event.EventBus;
import event.EventType;
import app.manager.ServiceHub;
import listener.LyricListener;

public class ObserverUtils {
    public static void init(){
        registerCacheDirObserver();
    }

    private static void registerCacheDirObserver() {
        // In any other process the listener is never attached, so cache-dir events there are
        // ignored.
        if (App.getInstance().isMainProcess()) {
            EventBus.getInstance().attach(EventType.CACHE_DIR_CHANGED, new LyricListener() {
                @Override
                public void onLyricUpdated(String oldPath, String newPath) {
                    KwLog.logInfo("ObserverUtils", "ICacheDirChangedObserver_changed : " + newPath);

                    // A null or unchanged new path is ignored. Otherwise the directory is re-read
                    // from PathUtils.getDirPath(3) rather than taken from newPath.
                    if (newPath != null && !newPath.equals(oldPath)) {
                        CacheDirManager.setDir(PathUtils.getDirPath(3));
                        ServiceHub.getAdMgr().onCacheDirChanged();
                    }
                }
            });
        }
    }
}
