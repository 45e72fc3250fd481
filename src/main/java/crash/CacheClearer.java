/*
 * Cache entry that always reports a size of zero and, when cleared, empties the crash log cache.
 */
package crash;

import cn.zenrevik.mod.cache.CacheInfo;

public final class CacheClearer implements CacheInfo.CacheItem {
    @Override
    public int size() {
        return 0;
    }

    @Override
    public void clear() {
        CrashLogCache.clear();
    }
}
