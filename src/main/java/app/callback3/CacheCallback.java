/*
 * MvpView for cache events: one added entry with its size, a full ICache listing with a size, and
 * clearing.
 */
package app.callback3;

import cn.zenrevik.mod.cache.ICache;

import java.util.List;

public interface CacheCallback extends MvpView {
    void onCacheAdded(String cacheId, long size);

    void onCacheListLoaded(List<ICache> caches, long size);

    void onCacheCleared();
}
