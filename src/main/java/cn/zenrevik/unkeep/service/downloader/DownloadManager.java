package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import download.CacheTaskInfo;
import download.Downloader;
import progress.ProgressRecorder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The file-download engine, one queue a group (songs, audiobooks): tasks of a group run one at a
 * time through a DownloadCore on the download thread. Task ids are unique across groups.
 */
public final class DownloadManager implements DownloadCore.TaskListener {
    private static final String TAG = "DownloadManager";
    private static final Map<DownloadProxy.DownGroup, DownloadManager> instances = new EnumMap<>(DownloadProxy.DownGroup.class);
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final DownloadProxy.DownGroup group;
    private final LinkedList<CacheTaskInfo> waiting = new LinkedList<>();
    private DownloadCore core;
    private CacheTaskInfo running;

    private DownloadManager(DownloadProxy.DownGroup group) {
        this.group = group;
    }

    public static synchronized DownloadManager getInstance(DownloadProxy.DownGroup group) {
        DownloadManager manager = instances.get(group);
        if (manager == null) {
            manager = new DownloadManager(group);
            instances.put(group, manager);
        }
        return manager;
    }

    /**
     * Stops the task with this id in whichever group holds it.
     */
    public static void cancelTask(int taskId) {
        List<DownloadManager> managers;
        synchronized (DownloadManager.class) {
            managers = new ArrayList<>(instances.values());
        }
        for (DownloadManager manager : managers) {
            manager.stopTask(taskId);
        }
    }

    private Handler host() {
        return Downloader.getHandler().getHandler();
    }

    public int addTask(Music music, DownloadProxy.DownType downType, MusicQuality quality,
                       AIDLDownloadDelegate delegate, Object messageSource) {
        CacheTaskInfo task = new CacheTaskInfo();
        task.taskId = nextId.getAndIncrement();
        task.music = music;
        task.downType = downType;
        task.quality = quality;
        task.bitrate = quality == null ? 0 : quality.bitrate;
        task.delegate = delegate;
        // A Handler given as the message source is where the delegate hears of the task.
        task.handler = messageSource instanceof Handler ? (Handler) messageSource : null;
        KwLog.logInfo(TAG, group + " addTask " + task);
        synchronized (this) {
            waiting.add(task);
        }
        host().post(this::startNext);
        return task.taskId;
    }

    public void stopTask(int taskId) {
        synchronized (this) {
            Iterator<CacheTaskInfo> it = waiting.iterator();
            while (it.hasNext()) {
                if (it.next().taskId == taskId) {
                    it.remove();
                    return;
                }
            }
            if (running == null || running.taskId != taskId) {
                return;
            }
            KwLog.logInfo(TAG, group + " stopTask " + taskId);
            ProgressRecorder.getInstance().remove(taskId);
        }
        // The core clears its task on the download thread, so the slot is freed only after that.
        core.stopTask();
        host().post(() -> {
            synchronized (this) {
                if (running == null || running.taskId != taskId) {
                    return;
                }
                running = null;
            }
            startNext();
        });
    }

    private void startNext() {
        CacheTaskInfo task;
        synchronized (this) {
            if (running != null || waiting.isEmpty()) {
                return;
            }
            task = running = waiting.poll();
            if (core == null) {
                core = new DownloadCore(Downloader.getHandler(), this, group.name());
            }
        }
        core.start(task);
    }

    @Override
    public void onTaskStop(CacheTaskInfo task) {
        synchronized (this) {
            if (task != null && running != null && running.taskId == task.taskId) {
                ProgressRecorder.getInstance().remove(task.taskId);
                running = null;
            }
        }
        host().post(this::startNext);
    }

    /**
     * Whether the running download has fetched the part of the file up to endRatio.
     */
    public boolean isWithinRange(float startRatio, float endRatio) {
        CacheTaskInfo task = running;
        if (task == null || startRatio > endRatio) {
            return false;
        }
        return ProgressRecorder.getInstance().getProgress(task.taskId) >= endRatio;
    }

    /**
     * Whether a downloaded or cached file of the song is there in this quality or better.
     */
    public boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
        if (music == null) {
            return false;
        }
        return DownloadCacheManager.findCacheSong(DownloadProxy.DownType.SONG, quality, false, music.rid, 0) != null;
    }

    /**
     * Deletes the song's downloaded file and its bitrate record.
     */
    public void deleteDownloadFile(Music music) {
        if (music == null) {
            return;
        }
        DownloadCacheManager.DownloadSongInfo info = DownloadCacheManager.getDownloadSong(music.rid, 0);
        if (info != null) {
            FileUtils2.deleteFile(info.path);
        }
        DownloadCacheManager.removeBitrateInfo(music.rid);
    }
}
