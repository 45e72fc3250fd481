/*
 * Decides when cached entries must be evicted and which entry goes first. needDelete asks for
 * deletion when the entry count exceeds the cache manager's maximum. If no such overflow exists,
 * it checks free space against a positive isolated storage size in megabytes, or, without one, the
 * size of a directory against the play cache size. pickOldest sorts by last-modified time and
 * hands back the earliest entry.
 */
package app.cache;

import app.cachecore.CacheDeletePolicy;
import app.cachecore.CacheEntry;

import app.manager.ServiceHub;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheCleanPolicy implements CacheDeletePolicy {

    /**
     * Orders entries by ascending last-modified time; explicit comparison avoids the overflow that
     * casting the long difference to int could give.
     */
    private Comparator<CacheEntry> lastModifiedComparator = new Comparator<CacheEntry>() {
        @Override
        public int compare(CacheEntry first, CacheEntry second) {
            // Smaller timestamps first
            long v1 = first.getLastModified();
            long v2 = second.getLastModified();
            if (v1 == v2) {
                return 0;
            } else if (v1 < v2) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    @Override
    public CacheEntry pickOldest(List<CacheEntry> datas) {
        // A null or empty list yields null, so callers must handle having no candidate.
        if (datas == null || datas.size() <= 0) return null;

        // Oldest first
        Collections.sort(datas, lastModifiedComparator);

        return datas.get(0);
    }

    @Override
    public void onDeleted(CacheEntry data) {

    }

    @Override
    public boolean needDelete(List<CacheEntry> datas) {
        int maxSize = ServiceHub.getCacheMgr().getMaxCacheCount();
        // With a maximum of 100, a list of 101 entries returns true at once; a null list skips
        // this check.
        if (datas != null && datas.size() > maxSize) {
            return true;
        }

        // A positive isolated size switches to the free-space test: 200 MB means deletion once
        // free bytes fall below 209,715,200.
        if (FileUtils2.getIsolatedStorageSizeMb() > 0) {
            long availableSize = FileUtils2.getAvailableSize();
            KwLog.logInfo("needDelete", "needDelete isolatedStorageSize availableSize:" + availableSize);
            if (availableSize < FileUtils2.getIsolatedStorageSizeMb() * 1024L * 1024L) {
                return true;
            }
        } else {
            long playCacheSize = ServiceHub.getCacheMgr().getPlayCacheSize();
            // Only runs when a play cache limit is set and at least one entry exists; otherwise
            // the method returns false.
            if (playCacheSize > 0 && datas != null && datas.size() > 0) {
                String dir = PathUtils.getDirectory(7);
                File downDirFile = new File(dir);
                try {
                    long size = FileUtils2.getDirSize(downDirFile);
                    if (playCacheSize < size) {
                        KwLog.logInfo("needDelete", "needDelete size:" + size + " playCacheSize:" + playCacheSize);
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        return false;
    }

}
