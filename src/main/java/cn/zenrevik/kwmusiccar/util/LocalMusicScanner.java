/*
 * Keeps the local songs grouped by artist and by parent folder, and keeps the local song list in
 * step with storage. The full rebuild in fullScan and the per-song edits in applyIncrementalUpdate
 * both run on the thread pool under one lock. Meanwhile, readers get a copy of the group lists
 * until the last pending rebuild posts back through the event bus. localListListener feeds
 * list-change notices into those updates, and a notice arriving before any full rebuild triggers
 * one instead. autoScan and the storage broadcast receiver start folder scans through the share
 * manager, prune songs that are missing or on removed storage, and stop playback when the playing
 * file's storage goes away.
 */
package cn.zenrevik.kwmusiccar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import player.listener.EmptyMusicListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import download.DownloadTask;
import listener.MusicOpListener;
import listener.PlaylistListener;
import listener.RefreshListener;
import app.manager.ServiceHub;
import event.EventBus;
import event.EventType;
import navigation.FragmentNavigator;
import events.EventKeys;
import permission.ActivityResultDispatcher;
import share.ShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalMusicScanner {

    /**
     * In the holder idiom, the instance is created the first time getInstance touches this class,
     * and class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {

        private static final LocalMusicScanner instance = new LocalMusicScanner();

    }

    public static LocalMusicScanner getInstance() {

        return LocalMusicScanner.InstanceHolder.instance;

    }

    private LocalMusicScanner() {

    }

    /**
     * Returned as is by getDiskLists, with no snapshot copy.
     */
    private ArrayList<MusicListMem> diskLists = new ArrayList<>();//按u盘分类
    private ArrayList<MusicListMem> pathLists = new ArrayList<>();//按路径分类
    /**
     * These are the live artist groups, changed only while lock is held.
     */
    private final ArrayList<MusicListMem> artistLists = new ArrayList<>();//按歌手分类
    /**
     * Keyed by the hash of the artist string so a lookup avoids looping over artistLists; it must
     * hold the same groups as artistLists.
     */
    private final SparseArray<MusicListMem> artistListsByHash = new SparseArray<>(500);//歌手查找list的hash表，减少循环
    /**
     * Does the same for folder groups, keyed by the hash of the parent folder path.
     */
    private SparseArray<MusicListMem> pathListsByHash = new SparseArray<>(500);//路径查找list的hash表，减少循环
    /**
     * Guards artistLists, pathLists, both hash tables, and the list-manager removal in
     * addMusicsToList.
     */
    private final Lock lock = new ReentrantLock();//增量更新与全量更新保持同步

    /**
     * Readers only ever see these fields. During a rebuild they hold a shallow copy taken
     * beforehand. When the last pending rebuild posts back, they point at the live lists again.
     */
    private volatile ArrayList<MusicListMem> artistSnapshot = artistLists;
    private volatile ArrayList<MusicListMem> pathSnapshot = pathLists;
    /**
     * Counts rebuilds that have started but not yet posted back. Each increment in fullScan or
     * applyIncrementalUpdate is matched by one decrement in publishLiveLists.
     */
    private final AtomicInteger pendingSnapshots = new AtomicInteger();

    private volatile boolean scanning;
    /**
     * True while a checkLocalMusicExist job runs; a call made in the meantime returns at once,
     * removed path included.
     */
    private volatile boolean checkingExist;

    /**
     * Stays false until a full rebuild job has started; until then, every incremental notice
     * triggers a full rebuild instead.
     */
    private volatile boolean fullScanDone = false;

    private EmptyMusicListener localListListener = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String listId, List<Music> deleteMusics, List<Music> insertMusics) {
            // Notices for the all, artist and disk local lists drive the groupings, with the
            // notice's removed and inserted songs passed on as the delta.
            if (ListType.LIST_LOCAL_ALL.getName().equals(listId) ||
                    ListType.LIST_LOCAL_ARTIST.getName().equals(listId) ||
                    ListType.LIST_LOCAL_DISK.getName().equals(listId)) {
                applyIncrementalUpdate(deleteMusics, insertMusics);
            }
        }

        @Override
        public void onPlaylistAdded(String listId) {
            super.onPlaylistAdded(listId);
        }
    };


    private MusicOpListener musicEventListener = new MusicOpListener() {
        @Override
        public void onMusicOperation(Music music, int op, String msg) {
            // 根据操作码检查付费状态
            if (op == -7) {
                JumpUtils.checkAlbumPayForMusic(music, false);
            } else if (op == 109) {
                JumpUtils.checkBookChargeForMusic(music);
            }
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onMusicAdded(DownloadTask downloadTask) {

        }

        @Override
        public void onMusicUpdated(DownloadTask downloadTask) {

        }

        @Override
        public void onMusicRemoved(int key) {

        }
    };


    /**
     * Cuts at the last slash: "/storage/usb/music/a.mp3" gives "/storage/usb/music", "/a.mp3"
     * gives "", and a path with no slash is returned whole.
     */
    private String parentDir(String path) {
        if (path == null) return null;
        int idx = path.lastIndexOf('/');
        return idx != -1 ? path.substring(0, idx) : path;
    }

    private String displayName(String path) {
        if (path == null) return null;
        String pathShare = PathUtils.getDir(2);
        // A suffix match against the download directory, with or without a trailing slash; a
        // matching folder gets the fixed download-folder title.
        if (pathShare != null && !path.isEmpty() && (pathShare.endsWith((path + "/")) || pathShare.endsWith(path))) {
            //是下载目录
            return "音乐下载目录";
        }

        // Otherwise the title is the last path segment: "/storage/usb/music" gives "music", and an
        // empty path stays empty.
        int idx = path.lastIndexOf('/');
        if (idx != -1) {
            path = path.substring(idx + 1, path.length());
        }
        return path;
    }

    /**
     * The removal runs under the lock and any exception is dropped. The player is notified through
     * the event bus even if the removal failed.
     */
    private void addMusicsToList(final ListType type, final List musics) {
        lock.lock();
        try {
            ServiceHub.getListMgr().removeMusics(type.getName(), musics);
        } catch (Exception e) {
        } finally {
            lock.unlock();
            // The post comes after the unlock, so the player callback is queued only once the lock
            // is free.
            EventBus.getInstance().post(new EventBus.TaskCallback() {

                @Override
                public void call() {
                    ServiceHub.getPlayerMgr().onMusicsAdded(musics);
                }

            });
        }
    }

    public void applyIncrementalUpdate(final List<Music> deleteMusics, final List<Music> insertMusics) {
        // Before the first full rebuild the groups are empty, so the delta is dropped and the
        // whole local list is grouped instead.
        if (!fullScanDone) {
            fullScan();
            return;
        }
        MusicList musicList = ServiceHub.getListMgr().getMusicListByName(ListType.LIST_LOCAL_ALL.getName());
        // The local-all list is only checked for existence here; the delta itself comes from the
        // notice.
        if (musicList == null || (deleteMusics == null && insertMusics == null)) {
            LogHelper.info("LocalMusicScanUtils", "增量更新 musicList = null");
            return;
        }

        // The counter rises and the copies are published on the calling thread, before the job
        // starts, so readers switch to the copies before any edit. The copies are shallow: a group
        // that the job edits in place still shows its songs changing.
        pendingSnapshots.incrementAndGet();
        artistSnapshot = safeCopy(artistLists);
        pathSnapshot = safeCopy(pathLists);
        KwThreadPool.runAsync(
                new Runnable() {
                    @Override
                    public void run() {
                        lock.lock();
                        boolean changed = false;
                        // Deletions run before insertions, so a song that appears in both lists
                        // ends up grouped.
                        if (deleteMusics != null && !deleteMusics.isEmpty()) {
                            LogHelper.info("LocalMusicScanUtils", "增量更新 deleteMusic: " + deleteMusics.size());
                            for (Music tmpMusic : deleteMusics) {
                                removeFromArtistList(tmpMusic);
                                removeFromPathList(tmpMusic);
                            }
                            changed = true;
                        }
                        if (insertMusics != null && !insertMusics.isEmpty()) {
                            LogHelper.info("LocalMusicScanUtils", "增量更新 insertMusic: " + insertMusics.size());
                            for (Music tmpMusic : insertMusics) {
                                addToArtistList(tmpMusic);
                                addToPathList(tmpMusic);
                            }
                            changed = true;
                        }
                        lock.unlock();

                        // Called even when nothing changed, so the counter is still decremented;
                        // only the refresh notice depends on changed.
                        publishLiveLists(changed);
                    }
                });
    }

    /**
     * Called after the mutation finished and the lock was released. On the main thread, points
     * readers at the live lists again once no other update is pending, then notifies a change.
     */
    private void publishLiveLists(final boolean changed) {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                // With two overlapping rebuilds the counter goes to 2. The first post brings it to
                // 1 and the copies stay; the second brings it to 0, and readers switch back to the
                // live lists.
                if (pendingSnapshots.decrementAndGet() == 0) {
                    artistSnapshot = artistLists;
                    pathSnapshot = pathLists;
                }
                if (changed) {
                    onMusicDataChanged();
                }
            }
        });
    }

    private ArrayList<MusicListMem> safeCopy(ArrayList<MusicListMem> content) {
        try {
            // ArrayList.clone copies only the outer list, and the group objects inside are shared.
            // If cloning fails, the live list is returned and readers see it directly.
            return (ArrayList<MusicListMem>) content.clone();
        } catch (Throwable tr) {
            KwLog.logErrorWithThrowable("LocalMusicScanUtils", "safeClone:" + tr.getMessage(), tr);
            return content;
        }
    }

    //全量重建歌手列表和路径列表
    public void fullScan() {
        final MusicList allList = ServiceHub.getListMgr().getMusicListByName(ListType.LIST_LOCAL_ALL.getName());
        // Returns before touching the counter, so no post-back is owed.
        if (allList == null) {
            LogHelper.info("LocalMusicScanUtils", "全量更新 musicList = null");
            return;
        }
        LogHelper.info("LocalMusicScanUtils", "全量更新 size: " + allList.size());

        // 拷贝快照
        pendingSnapshots.incrementAndGet();
        artistSnapshot = safeCopy(artistLists);//浅拷贝
        pathSnapshot = safeCopy(pathLists);//浅拷贝
        KwThreadPool.runAsync(new Runnable() {

            @Override
            public void run() {

                lock.lock();
                try {
                    // Set under the lock at the start of the job, so notices handled after this
                    // point are applied as deltas.
                    fullScanDone = true;
                    artistLists.clear();
                    artistListsByHash.clear();
                    pathLists.clear();
                    pathListsByHash.clear();
                    // Groups are rebuilt from scratch, in the order of the local-all list.
                    List<Music> musics = allList.getMusics();
                    if (musics != null) {
                        for (Music tmpMusic : musics) {
                            addToArtistList(tmpMusic);
                            addToPathList(tmpMusic);
                        }
                    }
                } finally {
                    lock.unlock();
                    // Placed in finally so the counter is decremented even if the rebuild throws.
                    publishLiveLists(true);
                }
            }

        });

    }

    private void addToArtistList(Music music) {
        if (music == null)
            return;

        // All songs with no artist share one group titled with the empty string.
        String artist = StringUtils.isNotEmpty(music.artist) ? music.artist : "";
        MusicListMem artistMusicList = artistListsByHash.get(artist.hashCode());

        if (artistMusicList != null) {
            // indexOfMusic returning -1 means the song is not yet in the group, so a repeated
            // notice does not add it twice.
            if (-1 == artistMusicList.indexOfMusic(music))//去重
            {
                artistMusicList.addMusic(music);
            }
        } else {
            MusicListMem musicListMem = createList(ListType.LIST_LOCAL_ARTIST);

            // Every artist group gets this same name, so findList tells them apart by title. The
            // icon comes from the song that created the group.
            musicListMem.setName("local.artist");
            musicListMem.setTitle(artist);
            musicListMem.setIcon(music.imageUrl);
            musicListMem.addMusic(music);
            artistListsByHash.put(artist.hashCode(), musicListMem);//查表插入
            artistLists.add(musicListMem);
        }

    }

    private void addToPathList(Music music) {
        if (music == null)
            return;

        String aPath = music.filePath;
        // A null path is replaced by "" on the song object itself, and such songs are grouped
        // under the folder "".
        if (aPath == null) music.filePath = "";
        String mockPath = parentDir(music.filePath);
        if (mockPath == null) return;

        MusicListMem pathMusicList = pathListsByHash.get(mockPath.hashCode());

        if (pathMusicList != null) {
            if (-1 == pathMusicList.indexOfMusic(music))//去重
            {
                pathMusicList.addMusic(music);
            }
        } else {
            MusicListMem musicListMem = createList(ListType.LIST_LOCAL_PATH);
            musicListMem.setPath(mockPath);
            musicListMem.setName("path" + mockPath.hashCode());
            musicListMem.setTitle(displayName(mockPath));
            musicListMem.addMusic(music);
            pathListsByHash.put(mockPath.hashCode(), musicListMem);//查表插入
            //下载目录排在最前
            if (musicListMem.getTitle().equals("音乐下载目录")) {
                pathLists.add(0, musicListMem);
            } else {
                pathLists.add(musicListMem);
            }
        }
    }

    private MusicListMem createList(ListType listType) {
        return new MusicListMem(listType);
    }

    public final List<MusicListMem> getArtistLists() {
        // Returns the copy during a rebuild and the live list otherwise; changing the returned
        // list would bypass the lock.
        return artistSnapshot;
    }

    public List<MusicListMem> getDiskLists() {
        return diskLists;
    }

    public final List<MusicListMem> getPathLists() {
        return pathSnapshot;
    }

    public MusicList findList(String key, ListType type) {
        // Reads through the same getters as other callers, so during a rebuild it searches the
        // copies.
        synchronized (this) {
            List<MusicListMem> lists;
            switch (type) {
                case LIST_LOCAL_ARTIST:
                    lists = getArtistLists();
                    break;
                case LIST_LOCAL_DISK:
                    lists = getDiskLists();
                    break;
                case LIST_LOCAL_PATH:
                    lists = getPathLists();
                    break;
                default:
                    lists = null;
                    break;
            }
            //歌手按标题查找，其他按路径查找
            if (lists != null && type != ListType.LIST_LOCAL_ARTIST) {
                for (MusicList musicList : lists) {
                    if (!TextUtils.isEmpty(musicList.getPath()) && musicList.getPath().equals(key)) {
                        return musicList;
                    }
                }
            } else if (lists != null) {
                for (MusicList musicList : lists) {
                    if (!TextUtils.isEmpty(musicList.getTitle()) && musicList.getTitle().equals(key)) {
                        return musicList;
                    }
                }
            }
            return null;
        }
    }


    private void removeFromArtistList(Music music) {
        if (music == null)
            return;
        String artist = StringUtils.isNotEmpty(music.artist) ? music.artist : "";
        MusicListMem artistMusicList = artistListsByHash.get(artist.hashCode());
        if (artistMusicList != null) {
            artistMusicList.removeMusic(music);
            // A group emptied by the removal is dropped from both the hash table and the list,
            // keeping the two in step.
            if (artistMusicList.isEmpty()) {
                artistListsByHash.remove(artist.hashCode());
                artistLists.remove(artistMusicList);
            }

        }

    }

    private void removeFromPathList(Music music) {
        if (music == null)
            return;
        String aPath = music.filePath;
        // Uses the same null-path handling as addToPathList, so the song is looked up under the
        // folder it was added to.
        if (aPath == null) music.filePath = "";
        String mockPath = parentDir(music.filePath);
        if (mockPath == null) return;

        MusicListMem pathMusicList = pathListsByHash.get(mockPath.hashCode());
        if (pathMusicList != null) {
            pathMusicList.removeMusic(music);
            if (pathMusicList.isEmpty()) {
                pathListsByHash.remove(mockPath.hashCode());
                pathLists.remove(pathMusicList);
            }
        }

    }

    public boolean autoScan() {
        // Without the storage permission, nothing is pruned or scanned and false is returned.
        if (!ActivityResultDispatcher.hasPermissions(KwApp.getInstance(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            KwLog.logInfo("LocalMusicScanUtils", "autoScan no permission");
            return false;
        }

        // While the share manager is scanning, the call does nothing and returns false.
        if (!ServiceHub.getShareMgr().isScanning()) {

            // No removed path is given, so only the per-file checks decide what is pruned.
            this.checkLocalMusicExist(null);

            List<File> list = StorageUtils.getStorageDirs();
            List<String> dirs = new ArrayList<>();

            // Storage roots that are missing or unreadable are left out of the scan.
            for (File f : list) {
                if (!f.exists()) {
                    continue;
                }
                if (!f.canRead()) {
                    continue;
                }
                dirs.add(f.getAbsolutePath());
            }

            // Returns true once a scan is requested, though scanPaths checks again after its delay
            // and may not start one.
            this.scanPaths(dirs);
            return true;
        }
        return false;
    }

    /**
     * The local page's rescan: the storage is read again, as autoScan does at start.
     */
    public boolean startScan() {
        return autoScan();
    }

    //在线程中删除已不存在或位于被移除路径下的本地歌曲
    public void checkLocalMusicExist(final String remvoePath) {
        if (checkingExist) {
            return;
        }
        checkingExist = true;
        KwThreadPool.runJob(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                String defaultStoragePath;
                defaultStoragePath = FileUtils2.getStorageRoot(remvoePath);

                MusicList allMusics = ServiceHub.getListMgr().getMusicListByName(ListType.LIST_LOCAL_ALL.getName());
                List<Music> deleteList = new ArrayList<>();
                if (allMusics != null && !allMusics.isEmpty()) {
                    int size = allMusics.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            String mPath = allMusics.getMusic(i).filePath;
                            // A song under the removed path is dropped without touching the file
                            // system.
                            if (!TextUtils.isEmpty(remvoePath) && mPath.startsWith(remvoePath)) {
                                deleteList.add(allMusics.getMusic(i));
                            } else {
                                File file = null;
                                if (!TextUtils.isEmpty(mPath)) {
                                    file = new File(mPath);
                                }
                                // Otherwise, a song is dropped if it has no path, its file is
                                // missing or unreadable, or FileUtils2.isInStorage matches it
                                // against the storage root found above.
                                if (file == null || !file.exists() || !file.canRead() || FileUtils2.isInStorage(defaultStoragePath, mPath)) {
                                    deleteList.add(allMusics.getMusic(i));
                                }
                            }
                        } catch (Exception e) {
                            KwLog.logErrorWithThrowable("LocalMusicScanUtils", " m:checkLocalMusicExist", e);
                        }
                    }
                    int deleteSize = deleteList.size();
                    if (deleteSize > 0) {
                        KwLog.logInfo("LocalMusicScanUtils", " m:checkLocalMusicExist delete " + deleteSize);
                        try {
                            // Removed from the player first, then from the local-all list, all in
                            // one batch.
                            ServiceHub.getPlayerMgr().removeMusics(deleteList, false);
                            ServiceHub.getListMgr().removeMusics(ListType.LIST_LOCAL_ALL.getName(), deleteList);
                        } catch (Exception ignore) {
                        }
                    }
                }
                // The flag is reset only here, at the end of the job.
                checkingExist = false;
            }
        });
    }

    public void addMusic(MusicList list, Music music, ListType type) {
        List<Music> musics = new ArrayList<>();
        // Wraps the single song in a list for addMusics.
        musics.add(music);
        addMusics(list, musics, type);
    }

    /**
     * Runs asynchronously. Every caller deletes these songs (the local pages and their rows, the
     * batch page): they leave the list manager's list of the given type (local.all for the local
     * pages), whose notice updates the groupings and the pages.
     */
    public void addMusics(final MusicList list, final List<Music> musics, ListType type) {
        KwThreadPool.runAsync(() -> addMusicsToList(type, musics));
    }

    private void onMusicDataChanged() {
        // Observers of LIST_REFRESH get onRefresh; this runs inside the callback posted by
        // publishLiveLists.
        EventBus.getInstance().notifyObservers(EventKeys.LIST_REFRESH, new EventBus.EventCallback<RefreshListener>() {
            @Override
            public void call() {
                ob.onRefresh();
            }
        });
    }

    public Intent registerReceivers(Activity activity) {
        // Both bus listeners are detached again in unregisterReceivers, which must pair with this
        // call.
        EventBus.getInstance().attach(EventType.MUSIC_OP, this.musicEventListener);
        EventBus.getInstance().attach(EventType.LOCAL_LIST, this.localListListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        // The file scheme makes the filter match intents whose data is a file URI, and the
        // receiver reads the storage path from that data.
        filter.addDataScheme("file");
        // Returns what registerReceiver returns: a sticky matching intent if one exists, otherwise
        // null.
        return activity.registerReceiver(scanReceiver, filter);
    }

    public void scanPaths(final List<String> path) {
        // Waits 1000 ms and then checks again whether the share manager is busy; if it is, no scan
        // starts.
        EventBus.getInstance().postDelayed(1000, new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (!ServiceHub.getShareMgr().isScanning()) {

                    ServiceHub.getShareMgr().startScan(path, true, new ShareManager.ScanListener() {
                        @Override
                        public void onScanProgress(boolean canceled, int total, int count, ArrayList<Music> musics) {

                        }

                        @Override
                        public void onScanStarted() {
                            EventBus.getInstance().notifyObservers(EventKeys.LOCAL_SCAN, new EventBus.EventCallback<PlaylistListener>() {
                                @Override
                                public void call() {
                                    ob.onPlaylistUpdated();
                                }
                            });
                        }

                        @Override
                        public void onScanFinished(final boolean canceled, final int total, final int count, final ArrayList<Music> musics) {
                            LogHelper.info("LocalMusicScanUtils", "ScanListener_onScanFinished canceled " + canceled + ", total " + total);
                            scanning = false;
                            if (!canceled) {
                                // Found songs are put at the front of local.all only when the scan
                                // was not canceled; observers are told in both cases.
                                ServiceHub.getListMgr().insertMusicsAt("local.all", musics, 0);
                            }

                            EventBus.getInstance().notifyObservers(EventKeys.LOCAL_SCAN, new EventBus.EventCallback<PlaylistListener>() {
                                @Override
                                public void call() {
                                    ob.onMusicListLoaded(canceled, total, count, musics);
                                }
                            });
                        }
                    }, ExcludedPaths.getExcludedPaths());

                } else {
                    scanning = false;
                }
            }
        });
    }

    private final ScanReceiver scanReceiver = new ScanReceiver();

    public void unregisterReceivers(Activity activity) {
        try {
            // Exceptions from unregistering, for example when the receiver was never registered,
            // are printed and ignored, so the listeners below are still detached.
            activity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getInstance().detach(EventType.MUSIC_OP, this.musicEventListener);
        EventBus.getInstance().detach(EventType.LOCAL_LIST, this.localListListener);
    }

    private class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The path is null when the intent carries no data.
            String path = intent.getData() != null ? intent.getData().getPath() : null;
            LogHelper.log("LocalMusicScanUtils", "action : " + action + ",path=" + path);

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                    "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                // Mount and attach events scan just the new path, after StorageUtils.scanned is
                // cleared.
                StorageUtils.scanned = false;
                KwLog.logInfo("LocalMusicScanUtils", " ScanReceiver onReceive 正在扫描新设备，请稍等... ");
                scanPaths(Arrays.asList(path));
            } else {
                PlayControl playerEvents = ServiceHub.getPlayerEvents();
                Music currentMusic = playerEvents.getCurrentMusic();

                //正在播放的歌曲位于被移除的路径下时停止播放
                if (playerEvents.getStatus() == PlayProxy.Status.PLAYING && currentMusic != null && StringUtils.isNotEmpty(currentMusic.filePath) && StringUtils.isNotEmpty(path) && currentMusic.filePath.startsWith(path)) {
                    playerEvents.pause();
                    playerEvents.stop();

                    if (FragmentNavigator.isShowing(NowPlayingFragment.class)) {
                        FragmentNavigator.popBack();
                    }
                }

                boolean isScanning = ServiceHub.getShareMgr().isScanning();

                KwLog.logInfo("LocalMusicScanUtils", " ScanReceiver onReceive 拔出U盘-isScaning：" + isScanning);

                // Any running scan is stopped first, and then songs under the removed path are
                // pruned.
                if (isScanning) {
                    ServiceHub.getShareMgr().stopScan();
                }

                checkLocalMusicExist(path);
            }
        }
    }


}
