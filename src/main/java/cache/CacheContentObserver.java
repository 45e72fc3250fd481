package cache;

import android.database.ContentObserver;
import android.os.Handler;

import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

/**
 * Reloads the list of downloaded song files when the other process reports a change.
 */
public class CacheContentObserver extends ContentObserver {
    public CacheContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        DownloadCacheManager.reloadDownloadItems();
    }
}
