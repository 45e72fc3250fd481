package app.cachecore;

import java.util.List;

/**
 * Decides when cached files must go, and which goes first.
 */
public interface CacheDeletePolicy {
    CacheEntry pickOldest(List<CacheEntry> entries);

    void onDeleted(CacheEntry entry);

    boolean needDelete(List<CacheEntry> entries);
}
