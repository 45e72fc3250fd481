/*
 * Builds the list of cache categories for a cache-management screen and clears selected ones. Both
 * jobs run on KwThreadPool background threads and hand their results to the CacheCallback view
 * through MessageBus listeners. loadData starts a rebuild: it notifies the view, sets
 * loadingCache, then reports each category's size plus an "all" entry holding their sum.
 * deleteCache sets deleting and clears each chosen cache, rescanning local music when downloaded
 * songs or books were cleared; it then resets the flag and calls loadData again. The two flags let
 * the view ask whether a load or delete is in progress.
 */
package app.presenter;

import app.auto.AppShell;
import app.auto.ServiceLocator;

import app.callback3.CacheCallback;

import app.message.MessageBus;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.mod.cache.CacheInfo;
import cn.zenrevik.mod.cache.ICache;

import crash.CacheClearer;

import java.util.ArrayList;
import java.util.List;

public class CachePresenter extends BasePresenter<CacheCallback> {

	private static final String tag = "y";

	/**
	 * True from loadData until the built list is delivered to the view.
	 */
	private boolean loadingCache;
	/**
	 * True from deleteCache until the post-delete listener runs.
	 */
	private boolean deleting;

	private void setLoadingCache(boolean loadingCache) {
		this.loadingCache = loadingCache;
	}

	private void setDeleting(boolean deleting) {
		this.deleting = deleting;
	}

	/**
	 * Runs on a worker thread. An exception from clear or the scan is logged and ends the loop
	 * early, but the listener below is still handed to the bus, so the deleting flag is reset and
	 * the list reloads either way.
	 */
	private void deleteCaches(List caches) {
		boolean needScan = false;

		try {
			for (ICache cacheInfo : (List<ICache>) caches) {
				cacheInfo.clear();
				// only clearing downloaded files requires a local rescan
				if (!"已下载歌曲".equals(cacheInfo.getName()) && !"已下载听书".equals(cacheInfo.getName())) continue;
				needScan = true;
			}
			KwLog.logInfo(tag, "[delete] needScan: " + needScan);
			// The rescan runs once after the loop, even when both download caches were cleared.
			if (needScan)
				LocalMusicScanner.getInstance().autoScan();
		} catch (Exception e) {
			KwLog.logErrorWithThrowable(tag, "delete error", e);
		}

		MessageBus.getInstance().registerGlobalListener(new MessageBus.BusListener() {
			@Override
			public void call() {
				setDeleting(false);
				loadData();
			}
		});
	}

	/**
	 * Category sizes are summed in insertion order. For example, sizes 10, 20 and 5 give a total
	 * of 35, which becomes the size of the "all" entry placed at index 0 so it heads the list.
	 */
	private void loadCacheList() {
		final List<ICache> caches = new ArrayList<>();

		addCacheInfo(caches, new CacheInfo("已下载歌曲").addResourcePaths(2));
		addCacheInfo(caches, new CacheInfo("已下载听书").addStringResources(19));
		addCacheInfo(caches, new CacheInfo("试听").addResourcePaths(7).addStringResources(16));

		CacheInfo picInfo = new CacheInfo("图片")
				.addResourcePaths(17)
				.addKeys("ARTISTPIC_CACHE", "SMALLPIC_CACHE", "MVPIC_CACHE");
		ServiceLocator locator = ServiceLocator.INSTANCE;
		// The image category includes the app cache only when the account provider enables the
		// Glide cache.
		if (locator.getAccountProvider().isGlideCacheEnabled()) {
			picInfo.withAppCache();
			KwLog.logInfo(tag, "loadData add glide");
		}

		addCacheInfo(caches, picInfo);
		addCacheInfo(caches, new CacheInfo("歌词").addKeys("LYRICS_CACHE"));

		final CacheInfo appCacheInfo = new CacheInfo("应用缓存")
				.addResourcePaths(31, 26)
				.addKeys("SHIELD_CACHE", "QUKU_CACHE")
				.withDiskCache();
		if (locator.getAccountProvider().isXLogEnabled()) {
			appCacheInfo.withLogs();
			KwLog.logInfo(tag, "loadData addXLog");

		}
		// CacheClearer is attached as a child of the app-cache category, so it belongs to that
		// entry rather than standing alone in the list.
		appCacheInfo.addChild(new CacheClearer());
		addCacheInfo(caches, appCacheInfo);


		long total = 0;
		for (ICache cache : caches) {
			total += cache.getSize();
		}

		// Inserted after summing so its own size is not counted. It is built directly rather than
		// through addCacheInfo, so no onCacheAdded is sent for it.
		caches.add(0, new CacheInfo("全部")
				.setClearable(true)
				.setSize(total));

		// Copied into a final local so the anonymous listener can capture it.
		final long totalSize = total;

		MessageBus.getInstance().unregisterGlobalListener(new MessageBus.BusListener() {
			@Override
			public void call() {
				setLoadingCache(false);
				if (getView() != null)
					getView().onCacheListLoaded(caches, totalSize);
			}
		});
	}

	/**
	 * Hands one category's name and size to the view through a MessageBus listener, so each
	 * category is reported as it is added.
	 */
	private void showCacheItem(final ICache cache) {
		MessageBus.getInstance().unregisterGlobalListener(new MessageBus.BusListener() {
			@Override
			public void call() {
				if (getView() != null)
					getView().onCacheAdded(cache.getName(), cache.getSize());
			}
		});
	}

	/**
	 * Reports the item to the view before adding it to the list.
	 */
	public void addCacheInfo(List<ICache> caches, CacheInfo info) {
		showCacheItem(info);
		caches.add(info);
	}

	/**
	 * Null or empty input only logs an error and leaves deleting false.
	 */
	public void deleteCache(final List<ICache> caches) {
		if (caches != null && !caches.isEmpty()) {
			setDeleting(true);
			KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, () -> {deleteCaches(caches);});
		} else {
			KwLog.logError(tag, "delete but cache is null or empty");
		}
	}

	public boolean isLoadingCache() {
		return loadingCache;
	}

	public boolean isDeleting() {
		return deleting;
	}

	/**
	 * Does nothing without an attached view. Otherwise it tells the view its list is cleared
	 * before starting the background rebuild.
	 */
	public void loadData() {
		if (getView() != null) {
			getView().onCacheCleared();
			setLoadingCache(true);
			KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, () -> {loadCacheList();});
		}
	}
}
