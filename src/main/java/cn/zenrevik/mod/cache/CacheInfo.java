/*
 * Models one clearable cache category built by chained calls. Each add or with call records
 * something to clear (keys, file paths, child items, or a log, image or disk flag), and most of
 * them also add a measured size to a running total. clear() acts on these records in this order:
 * paths, keys, logs, image cache, disk cache, children.
 */
package cn.zenrevik.mod.cache;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import message.MessageManager;
import cn.zenrevik.base.util.DiskCacheUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StoragePaths;
import cn.zenrevik.kwmusiccar.KwApp;

import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import recent.RecentDataManager;
import app.cachepolicy.CacheManager;
import imageloader.ImageLoader;
import events.EventKeys;
import listener.IndexListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CacheInfo implements ICache {

    private final String name;

    private boolean checked;
    private boolean clearDiskCache;
    private boolean clearAppCache;
    private boolean clearLogs;

    private boolean clearable;

    private List<String> keys;
    private List<String> paths;

    private List<CacheItem> children;

    private long size;

    public CacheInfo(String name) {
        this.name = name;
    }

    /**
     * Creates the key list lazily, so a category without keys leaves keys null and clear() skips
     * them. For each key, the value CacheManager.getTimestamp returns is added to size.
     */
    public CacheInfo addKeys(String... keys) {
        if (this.keys == null) {
            this.keys = new ArrayList<>();
        }
        for (String key : keys) {
            long timestamp = CacheManager.getInstance().getTimestamp(key);
            size += timestamp;
            this.keys.add(key);
        }
        return this;
    }

    /**
     * Resolves each id through PathUtils and adds that path's file size. The paths list is shared
     * with addStringResources, and clear() handles entries from both the same way, apart from two
     * id-specific checks.
     */
    public CacheInfo addResourcePaths(int... resIds) {
        if (this.paths == null) {
            this.paths = new ArrayList<>();
        }
        for (int resId : resIds) {
            String cachePath = PathUtils.getPath(resId);
            size += FileUtils2.getFileSize(cachePath);
            this.paths.add(cachePath);
        }
        return this;
    }

    public CacheInfo addStringResources(int... resIds) {
        if (this.paths == null) {
            this.paths = new ArrayList<>();
        }
        for (int resId : resIds) {
            String cachePath = StoragePaths.getPath(resId);
            size += FileUtils2.getFileSize(cachePath);
            this.paths.add(cachePath);
        }
        return this;
    }

    /**
     * The child's int size is read once, at this call, so later changes in the child are not
     * reflected in this total.
     */
    public CacheInfo addChild(@NonNull CacheItem item) {
        if (children == null) {
            children = new ArrayList<>();
        }
        size += item.size();
        children.add(item);
        return this;
    }

    @Override
    public void clear() {
        if (paths != null) {
            for (String path : paths) {
                // This id-specific step and the one below run before clearByKey for the same path.
                // If the download manager has no music list, nothing is appended.
                if (Objects.equals(path, PathUtils.getPath(2))) {
                    //  下载目录下载成功状态更新
                    MusicList musicList = ServiceHub.getDownloadMgr().getMusicList();
                    if (musicList != null) {
                        ServiceHub.getListMgr().appendMusics("download.finish", musicList.toList());
                    }
                }
                if (Objects.equals(path, StoragePaths.getPath(19))) {
                    RecentDataManager.getInstance().updateCacheFlag(1);
                }
                ServiceLocator.configHolder.clearByKey(path);
            }
        }
        if (keys != null) {
            for (String key : keys) {
                // Keys are not cleared directly here. Instead, configHolder.clearByKey is handed
                // to CacheManager as the callback registered for the key.
                CacheManager.getInstance().registerCallback(key, ServiceLocator.configHolder::clearByKey);
                // The artist-picture key also posts an asynchronous CLEAR_CACHE message whose
                // Caller passes 0 to onIndexChanged.
                if ("ARTISTPIC_CACHE".equals(key)) {
                    //  更新歌手图片缓存相关数据
                    KwLog.logInfo("CacheInfo", "KwMessageID.MSG_CLEAR_CACHE");
                    MessageManager.getInstance().asyncNotify(
                            EventKeys.CLEAR_CACHE, new MessageManager.Caller<IndexListener>() {
                                @Override
                                public void call() {
                                    ob.onIndexChanged(0);
                                }
                            }
                    );
                }
            }
        }
        if (clearLogs) {
            PathUtils.clearLogFiles();
        }
        if (clearAppCache) {
            ImageLoader.clearCache(App.getApplication());
        }
        if (clearDiskCache) {
            DiskCacheUtils.clearDiskCache();
        }
        if (children != null) {
            for (CacheItem child : children) {
                child.clear();
            }
        }
    }

    /**
     * Measures the image cache against KwApp.getInstance(), while clear() later clears it through
     * App.getApplication().
     */
    public CacheInfo withAppCache() {
        clearAppCache = true;
        size += ImageLoader.getCacheSize(KwApp.getInstance());
        return this;
    }

    public CacheInfo withDiskCache() {
        clearDiskCache = true;
        return this;
    }

    /**
     * Returns ICache rather than CacheInfo, as setClearable does, so a chain that calls either one
     * can no longer reach the builder methods without a cast.
     */
    @Override
    public ICache setSize(long size) {
        this.size = size;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    /**
     * Sizes only the .xlog files under PathUtils ids 29 and 30, while removal is left to
     * PathUtils.clearLogFiles.
     */
    public CacheInfo withLogs() {
        clearLogs = true;
        size += PathUtils.getFileSize(29, ".xlog");
        size += PathUtils.getFileSize(30, ".xlog");
        return this;
    }

    public ICache setClearable(boolean clearable) {
        this.clearable = clearable;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isClearable() {
        return clearable;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Child entry cleared after everything else in the parent's clear(). Its int size caps each
     * child's contribution at Integer.MAX_VALUE.
     */
    public interface CacheItem {

        void clear();

        int size();
    }

}
