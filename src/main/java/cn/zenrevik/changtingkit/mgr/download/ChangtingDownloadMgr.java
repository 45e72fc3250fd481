/*
 * Downloads book chapters one at a time and tracks them in two maps keyed by chapter id, one for
 * pending tasks and one for finished tasks. addTask runs a charge check, and when that check
 * resumes, the chapter is stored as a Waiting row in the database and in pendingTasks.
 * startNextTask then hands the first Waiting task to the downloader group, but only while no
 * download is counted as running. Downloader callbacks are matched against currentTask by the
 * downloader id; they record the path and progress, and on success they move the task from
 * pendingTasks to finishedTasks before the next task starts. Every state change is written to the
 * database and sent to DownloadEvents observers, and init must run before any call that touches
 * the database.
 */
package cn.zenrevik.changtingkit.mgr.download;

import app.message.MessageBus;
import app.message.MessageType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.RateLimiter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.TaskDatabase;
import cn.zenrevik.changtingkit.db.TryChildInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import charge.ChargeCallback;
import config.ConfigStore;
import event.EventBus;
import event.EventType;
import events.DownloadEvents;
import download.cache.DownloadFiles;
import download.db.DownloadTask;
import player.listener.EmptyPlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager passes itself to the downloader as the delegate, so onDownloadStarted,
 * DownloadDelegate_Progress and onDownloadFinished are called back on this object for the download
 * it started.
 */
public class ChangtingDownloadMgr extends DownloadDelegate implements IDownloadMgr {
    /**
     * 已经完成下载时的任务
     * key: chapterId
     * value:task
     */
    private Map<Long, DownloadTask> finishedTasks = new HashMap<>();

    /**
     * 缓存中和计划缓存的任务
     * key: chapterId
     * value:task
     */
    private Map<Long, DownloadTask> pendingTasks = new HashMap<>();

    /**
     * 正在下载任务个数
     */
    private int downloadingCount = 0;

    /**
     * 当前正在下载任务
     */
    private DownloadTask currentTask = null;

    /**
     * Taken only in startInnerTask and decreaseDownloadingCount, so the check-and-increment of
     * downloadingCount and its decrement are not interleaved; the two task maps are not guarded by
     * it.
     */
    private final Object lock = new Object();

    /**
     * Attached to player events in init. When playback stops, every pending task is paused, which
     * also cancels the running one. When playback starts again, every pending task that is not
     * downloading goes back to Waiting and one of them is started.
     */
    private EmptyPlayerListener networkListener = new EmptyPlayerListener() {
        @Override
        public void onPlayingChanged(boolean isPlaying, boolean hasCachedMedia) {
            if (!isPlaying) {
                pauseAllTasks();
            } else {
                startAllTasks(false);
            }
        }
    };
    /**
     * Set only in init; before that getBookList returns null and the other methods that read it
     * would throw.
     */
    private TryChildInfo database;

    /**
     * 判断对应的章节信息已经存在于已下载的列表中
     */
    private boolean hasFinishedTask(long chapterId) {
        return finishedTasks.containsKey(chapterId);
    }

    private boolean hasPendingTask(long chapterId) {
        return pendingTasks.containsKey(chapterId);
    }

    /**
     * True for pending and finished tasks, so getChapterOfTask answers for any task tracked in
     * either map.
     */
    private boolean isTaskTracked(DownloadTask task) {
        return pendingTasks.containsKey(task.chapterId) || finishedTasks.containsKey(task.chapterId);
    }

    /**
     * The task is tracked only when the insert returns a positive id, which becomes taskId; on 0
     * or less nothing is kept, nothing starts and the add count is unchanged. taskId is separate
     * from task.id, which is the downloader id set in startInnerTask.
     */
    private void addPendingTask(BookBean book, ChapterBean chapter) {
        DownloadTask newTask = createWaitingTask(book, chapter);
        long id = database.insertTask(book, chapter, newTask);
        if (id > 0) {
            newTask.taskId = id;
            pendingTasks.put(newTask.chapterId, newTask);
            // If nothing is downloading, this may start the new task at once, or another Waiting
            // task that comes first in map order.
            startNextTask();
            recordDownloadAddCount(1);
        }
    }

    /**
     * Called once per started download, either when it is cancelled in stopCacheTask or when
     * onDownloadFinished reports it, keeping the count at 0 or 1.
     */
    private void decreaseDownloadingCount() {
        synchronized (lock) {
            downloadingCount--;
            KwLog.logInfo("CTDownloadMgr", "[decreaseDownloadingCount] after downloadingCount--：" + downloadingCount);
        }
    }

    /**
     * For each task, a pending one is cancelled if it is the running download, then it is dropped
     * from both maps, its row is deleted by chapterId and its file is removed. No new download is
     * started here; deleteAllTasks calls startNextTask afterwards.
     */
    private void removeTasks(List<DownloadTask> tasks) {
        if (tasks != null && tasks.size() > 0) {
            long chapterId;
            for (DownloadTask task : tasks) {
                chapterId = task.chapterId;
                if (pendingTasks.containsKey(chapterId)) {
                    stopCacheTask(task);
                    pendingTasks.remove(chapterId);
                }

                if (finishedTasks.containsKey(chapterId)) {
                    finishedTasks.remove(chapterId);
                }

                database.deleteTask(task.chapterId);
                FileUtils2.deleteFile(task.filePath);
            }
        }
    }

    /**
     * 创建一个出于等待状态的下载任务
     *
     * @param book    对应的图书信息
     * @param chapter 需要下载的章节信息
     * @return 生成的下载任务
     */
    private DownloadTask createWaitingTask(BookBean book, ChapterBean chapter) {
        return buildTask(book, chapter, DownloadState.Waiting);
    }

    /**
     * Copies the ids, timestamp and both link infos from the chapter, with progress 0 and type
     * Download; filePath and the downloader id stay unset until a download reports them.
     */
    private DownloadTask buildTask(BookBean book, ChapterBean chapter, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.bookId = book.mBookId;
        task.chapterId = chapter.mRid;
        task.state = state;
        task.progress = 0;
        task.type = DownloadType.Download;
        task.createdTime = chapter.mTimestamp;
        task.remoteTag = chapter.mDownLinkInfo;
        task.localTag = chapter.mPlayLinkInfo;
        return task;
    }


    /**
     * 停止一个下载任务
     */
    private final void pauseTaskInternal(DownloadTask task) {
        // A Failed task keeps its Failed state and is neither cancelled nor rewritten. Any other
        // task becomes Paused, which startNextTask will not pick because it only looks for Waiting
        // tasks.
        if (task.state != DownloadState.Failed) {
            stopCacheTask(task);
            task.state = DownloadState.Paused;
            notifyTaskUpdated(task);
        }
    }

    /**
     * Fills both maps from stored rows, and a later row with the same chapterId replaces an
     * earlier one. Loaded pending tasks keep their stored state and none is started here.
     */
    private void loadTasksFromDb() {
        // 1、加载完成下载的任务
        List<DownloadTask> loadedFinishedTasks = database.queryFinishedTasks();
        if (loadedFinishedTasks != null && loadedFinishedTasks.size() > 0) {
            for (DownloadTask task : loadedFinishedTasks) {
                finishedTasks.put(task.chapterId, task);
            }
        }

        // 2、加载未完成下载任务
        List<DownloadTask> pendingTasks = database.queryUnfinishedTasks();
        if (pendingTasks != null && pendingTasks.size() > 0) {
            for (DownloadTask task : pendingTasks) {
                // The local list shares the field's name, so the map must be reached through this.
                this.pendingTasks.put(task.chapterId, task);
            }
        }
    }

    /**
     * Maps each error code to an int code and a message for onDownResult. For example, NEED_VIP,
     * NEED_TS_VIP and NEED_SUPER_VIP all give -5, and any unlisted code gives -4, the same as
     * NOCOPYRIGHT. SUCCESS gives 100.
     */
    private void notifyDownloadResult(final ChapterBean chapterBean, PlayDelegate.ErrorCode errorCode) {
        String msg;
        int errorCodeInt;
        switch (errorCode) {
            case SUCCESS:
                errorCodeInt = 100;
                msg = "下载成功";
                break;
            case NO_NETWORK:
            case NETWORK_ERROR_DOWNERR:
                errorCodeInt = -11;
                msg = "网络异常";
                break;
            case NO_SDCARD:
                errorCodeInt = 103;
                msg = "SD卡异常";
                break;
            case IO_ERROR:
                errorCodeInt = 102;
                msg = "本地读写错误";
                break;
            case NO_SPACE:
                errorCodeInt = 105;
                msg = "SD卡存储空间已满";
                break;
            case NETWORK_ERROR_ANTISTEALING:
                errorCodeInt = 101;
                msg = "获取歌曲链接失败";
                break;
            case ONLYWIFI:
                errorCodeInt = 106;
                msg = "仅WIFI状态可下载";
                break;
            case OTHERDOWNERR:
                errorCodeInt = 107;
                msg = "其他未知下载错误";
                break;
            case NOCOPYRIGHT:
                errorCodeInt = -4;
                msg = "没有版权";
                break;
            case NEED_SING_SONG:
                errorCodeInt = -6;
                msg = "需要购买单章";
                break;
            case NEED_ALBUM:
                errorCodeInt = -7;
                msg = "需要购买整本书";
                break;
            case NEED_VIP:
            case NEED_TS_VIP:
            case NEED_SUPER_VIP:
                errorCodeInt = -5;
                msg = "需要购买vip";
                break;
            default:
                errorCodeInt = -4;
                msg = "unknow";
                break;
        }
        final int finalErrorCodeInt = errorCodeInt;
        final String finalMsg = msg;
        MessageBus.getInstance().postMessage(MessageType.tertiaryType, new MessageBus.TypedListener<DownloadEvents>() {
            @Override
            public void call() {
                ob.onDownResult(chapterBean, finalErrorCodeInt, finalMsg);
            }
        });
    }

    /**
     * 通知下载进度更新
     */
    private void notifyProgressChanged(final DownloadTask task) {
        // When the limiter refuses this single shared key (asked with 500L), the update is dropped
        // entirely, with no database write and no onTaskProgressChanged. The final state is not
        // lost, because start and finish also call the unthrottled notifyTaskUpdated.
        if (!RateLimiter.getInstance().tryAcquire("KEY_PROGRESS_CHANGED_INTERVAL", 500L)) {
            KwLog.logWarn("CTDownloadMgr", "notifyProgressChanged too much");
            return;
        }

        boolean updated = database.updateTask(task);
        KwLog.logInfo("CTDownloadMgr", task.chapterId + "task updated " + updated);
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType, new MessageBus.TypedListener<DownloadEvents>() {
            @Override
            public void call() {
                ob.onTaskProgressChanged(task);
            }
        });
    }

    /**
     * Unthrottled; it writes the task row first and then sends onTaskUpdated. Every state change
     * in this class ends here.
     */
    private void notifyTaskUpdated(final DownloadTask task) {
        boolean updated = database.updateTask(task);
        KwLog.logInfo("CTDownloadMgr", task.chapterId + "task updated " + updated);
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType, new MessageBus.TypedListener<DownloadEvents>() {
            @Override
            public void call() {
                ob.onTaskUpdated(task);
            }
        });
    }

    /**
     * A running total kept in ConfigStore, read, increased and written back; for example, a stored
     * 4 with num 1 becomes 5, and a missing value starts from 0.
     */
    private void recordDownloadAddCount(int num) {
        int count = ConfigStore.getIntValue("download-changting", "download_add_count", 0);
        count += num;
        ConfigStore.setIntValue("download-changting", "download_add_count", count, true);
    }

    /**
     * Under the lock, a call returns without effect while downloadingCount is 1 or more, so only
     * one download runs. The id returned by addTask is stored on currentTask.id, and every
     * downloader callback compares curTask against it. The task is then marked Downloading and
     * written.
     */
    private void startInnerTask(final DownloadTask task) {
        synchronized (lock) {
            if (downloadingCount >= 1) {
                KwLog.logInfo("CTDownloadMgr", "[startInnerTask] 已有正在下载的任务，等待");
                return;
            }

            KwLog.logDebug("CTDownloadMgr", "向缓存模块发消息开始下载,当前章节：" + task.chapterId);
            Music music = new Music();
            music.setSourceType(5);
            music.rid = task.chapterId;
            music.bookId = task.bookId;
            music.timestamp = task.createdTime;
            music.downLinkInfo = task.remoteTag;
            music.playLinkInfo = task.localTag;
            int id = cn.zenrevik.unkeep.service.downloader.DownloadManager.getInstance(DownloadProxy.DownGroup.CHANGTING).addTask(music, DownloadProxy.DownType.SONG, MusicQuality.FLUENT, this, null);
            currentTask = task;
            currentTask.id = id;
            downloadingCount++;
            task.state = DownloadState.Downloading;
            notifyTaskUpdated(task);
        }

    }

    /**
     * This unlocked count check is only an early exit, since startInnerTask repeats it under the
     * lock. The first Waiting task is chosen in HashMap iteration order, which is neither
     * insertion order nor chapter order.
     */
    private void startNextTask() {
        KwLog.logDebug("CTDownloadMgr", "开始下一个下载任务");

        if (downloadingCount >= 1) {
            KwLog.logInfo("CTDownloadMgr", "已有正在下载的任务，等得");
            return;
        }

        for (DownloadTask task : pendingTasks.values()) {
            // 查找到第一个等待中的任务
            if (task.state == DownloadState.Waiting) {
                startInnerTask(task);
                return;
            }
        }
    }

    /**
     * Cancels only when the task is the current download by downloader id and is Downloading; a
     * Waiting or Paused task has nothing running to cancel. Clearing currentTask makes later
     * callbacks for the cancelled id fall through the id checks.
     */
    private void stopCacheTask(DownloadTask task) {
        // 停止下载
        if (currentTask != null && task.id == currentTask.id && task.state == DownloadState.Downloading) {
            KwLog.logDebug("CTDownloadMgr", "向缓存模块发消息停止缓存,当前章节：" + task.chapterId);
            cn.zenrevik.unkeep.service.downloader.DownloadManager.cancelTask(task.id);
            decreaseDownloadingCount();
            currentTask = null;
        }
    }

    @Override
    public void onDownloadStarted(int curTask, int totalSize, String mimeType,
                                  String tempPath, int speed, int percentage,
                                  int totalLen, DataSrc dataSrc, long ts, long length) {
        KwLog.logInfo("CTDownloadMgr", "DownloadDelegate_Start tempPath: " + tempPath);
        // Callbacks for any download other than the current one are ignored.
        if (currentTask == null || currentTask.id != curTask) {
            return;
        }
        currentTask.filePath = tempPath;
        currentTask.speed = speed;
        notifyProgressChanged(currentTask);
        // Written even when the rate limiter dropped the progress update just before, so the temp
        // path is always stored.
        notifyTaskUpdated(currentTask);
    }

    @Override
    public void DownloadDelegate_Progress(int curTask, int speed, int totalLen, int progress, float percentage) {
        KwLog.logInfo("CTDownloadMgr", "downloadDelegate_Progress curTask " + curTask + " totalLen: " + totalLen + ", current: " + progress);
        if (currentTask == null || currentTask.id != curTask) {
            return;
        }

        // A totalLen of 0 leaves the previous progress in place; otherwise progress is a fraction,
        // for example 2500 of 10000 gives 0.25.
        if (totalLen != 0) {
            currentTask.progress = progress * 1.0f / totalLen;
        }

        notifyProgressChanged(currentTask);
    }

    @Override
    public final void init() {
        // Stored pending tasks are loaded but not started; they start only when something calls
        // startNextTask, such as the player listener, startTask or an add.
        EventBus.getInstance().attach(EventType.PLAYER, networkListener);
        database = new TaskDatabase();
        loadTasksFromDb();
    }

    @Override
    public List<BookBean> getBookList() {
        if (database != null)
            return database.queryBooks();
        return null;
    }

    @Override
    public boolean deleteFinishedTasksByBookId(long bookId) {
        KwLog.logDebug("CTDownloadMgr", "下载：deleteFinishedTaskByBookId");

        // removeTasks drops each task the query returns from whichever map holds it, pending or
        // finished; false means the query found no task.
        final List<DownloadTask> tasks = database.queryTasksByBookId(bookId);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        removeTasks(tasks);

        MessageBus.getInstance().postMessage(MessageType.tertiaryType, new MessageBus.TypedListener<DownloadEvents>() {
            @Override
            public void call() {
                ob.onTasksDeleted(tasks);
            }
        });

        return true;
    }

    @Override
    public ChapterBean getChapterOfTask(DownloadTask task) {
        // 为缓存中的任务
        if (isTaskTracked(task)) {
            // The chapter is read from the database only for a task held in either map; any other
            // task gives null.
            return database.queryChapter(task.chapterId);
        }
        return null;
    }

    @Override
    public DownloadTask getTask(long chapterId) {
        // A pending entry is returned in preference to a finished one for the same chapter id.
        DownloadTask task = pendingTasks.get(chapterId);
        if (task == null) {
            task = finishedTasks.get(chapterId);
        }
        return task;
    }

    @Override
    public DownloadTask getFinishedTask(long chapterId) {
        return finishedTasks.get(chapterId);
    }


    /**
     * @return -100：章节已下载；-102：章节已在下载队列中；0：已提交付费校验
     */
    @Override
    public int addTask(final BookBean book, final ChapterBean chapter, boolean needVip) {
        if (hasFinishedTask(chapter.mRid)) {
            return -100;
        }

        if (hasPendingTask(chapter.mRid)) {
            return -102;
        }
        ChargeUtil.checkCharge(new ChargeCallback(book, chapter) {
            @Override
            public void onBatchDownNeedVip(List<ChapterBean> charge) {
                KwLog.logInfo("CTDownloadMgr", "batchDownNeedVip");
            }

            @Override
            public void onPlayByPay(PlayDelegate.ErrorCode errorCode) {
                notifyDownloadResult(chapter, errorCode);
                KwLog.logInfo("CTDownloadMgr", "playByPay");
            }

            @Override
            public void onNetFailed() {
                KwLog.logInfo("CTDownloadMgr", "netFailed");
            }

            @Override
            public void onResume(List<ChapterBean> charge) {
                KwLog.logInfo("CTDownloadMgr", "resume");
                notifyDownloadResult(chapter, PlayDelegate.ErrorCode.SUCCESS);
                addPendingTask(book, chapter);
            }
        });
        return 0;
    }

    @Override
    public List<DownloadTask> getDownloadingTasks() {
        // A new list each call, so changing it leaves pendingTasks alone, though it holds the same
        // task objects.
        return new ArrayList<DownloadTask>(pendingTasks.values());
    }

    @Override
    public final boolean pauseTask(DownloadTask task) {
        KwLog.logDebug("CTDownloadMgr", "下载：pauseTask");

        pauseTaskInternal(task);

        //在暂停某个章节时，需要继续下载 pendingTasks中第一个可下载的章节
        startNextTask();
        return true;
    }

    /**
     * Does not call startNextTask, so nothing downloads again until startAllTasks, startTask or a
     * new add runs.
     */
    public final boolean pauseAllTasks() {
        KwLog.logDebug("CTDownloadMgr", "下载：pauseAllTasks");
        for (DownloadTask task : pendingTasks.values()) {
            pauseTaskInternal(task);
        }
        return true;
    }

    public final boolean startAllTasks(boolean fromActivity) {
        KwLog.logDebug("CTDownloadMgr", "下载：startAllTasks");
        // Paused and Failed tasks alike become Waiting and are written, but only one of them is
        // started by startNextTask.
        for (DownloadTask task : pendingTasks.values()) {
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
                notifyTaskUpdated(task);
            }
        }
        startNextTask();
        return true;
    }

    @Override
    public final boolean deleteTask(DownloadTask task) {
        KwLog.logDebug("CTDownloadMgr", "下载：deleteTask");
        boolean removed = false;
        if (task == null) {
            KwLog.logWarn("CTDownloadMgr", "[deleteTask] task is null");
            return removed;
        }
        long chapterId = task.chapterId;
        if (finishedTasks.containsKey(chapterId)) {
            finishedTasks.remove(chapterId);
            removed = true;
        }

        if (pendingTasks.containsKey(chapterId)) {
            stopCacheTask(task);
            pendingTasks.remove(chapterId);
            // If the removed task was the running download, this lets the next Waiting task take
            // its place.
            startNextTask();
            removed = true;
        }

        database.deleteTask(chapterId);

        if (removed) {
            FileUtils2.deleteFile(task.filePath);
            MessageBus.getInstance().postMessage(MessageType.tertiaryType, new MessageBus.TypedListener<DownloadEvents>() {
                @Override
                public void call() {
                    ob.onTaskDeleted(task);
                }
            });
        }
        return removed;
    }

    @Override
    public final boolean deleteAllTasks(int type) {
        KwLog.logDebug("CTDownloadMgr", "下载：deleteAllTasks");
        final ArrayList<DownloadTask> tasks = new ArrayList<>();
        switch (type) {
            case 2:
                tasks.addAll(pendingTasks.values());
                break;
            case 1:
                tasks.addAll(finishedTasks.values());
                break;
            case 3:
                tasks.addAll(pendingTasks.values());
                tasks.addAll(finishedTasks.values());
                break;
        }

        removeTasks(tasks);

        MessageBus.getInstance().postMessage(MessageType.tertiaryType, new MessageBus.TypedListener<DownloadEvents>() {
            @Override
            public void call() {
                ob.onTasksDeleted(tasks);
            }
        });
        startNextTask();
        return true;
    }

    @Override
    public final void startTask(DownloadTask task, boolean fromAcitvity) {
        KwLog.logDebug("CTDownloadMgr", "下载：startTask");

        // An existing audio file marks the task Finished without downloading; only its state is
        // changed, and the map that holds it is left as it was.
        if (FileUtils2.fileExists(task.filePath) && DownloadFiles.isAudioName(task.filePath)) {
            task.state = DownloadState.Finished;
            notifyTaskUpdated(task);
        } else {
            task.type = DownloadType.Download;
            task.state = DownloadState.Waiting;
            notifyTaskUpdated(task);
            // The task is picked up only if it sits in pendingTasks, since startNextTask scans
            // that map.
            startNextTask();
        }
    }

    /**
     * 校验付费信息后开始下载
     *
     * @param book    图书信息
     * @param chapter 章节信息
     */
    @Override
    public final void startTaskWithVipCheck(final DownloadTask task, boolean fromAcitvity, final BookBean book, final ChapterBean chapter) {
        KwLog.logDebug("CTDownloadMgr", "下载：startTask");

        if (FileUtils2.fileExists(task.filePath) && DownloadFiles.isAudioName(task.filePath)) {
            task.state = DownloadState.Finished;
            notifyTaskUpdated(task);
        } else {
            ChargeUtil.checkCharge(new ChargeCallback(book, chapter) {
                @Override
                public void onBatchDownNeedVip(List<ChapterBean> charge) {
                    KwLog.logInfo("CTDownloadMgr", "batchDownNeedVip");
                }

                @Override
                public void onPlayByPay(PlayDelegate.ErrorCode errorCode) {
                    notifyDownloadResult(chapter, errorCode);
                    KwLog.logInfo("CTDownloadMgr", "playByPay");
                }

                @Override
                public void onNetFailed() {
                    KwLog.logInfo("CTDownloadMgr", "netFailed");
                    notifyDownloadResult(chapter, PlayDelegate.ErrorCode.NETWORK_ERROR);
                }

                @Override
                public void onResume(List<ChapterBean> charge) {
                    KwLog.logInfo("CTDownloadMgr", "resume");
                    task.type = DownloadType.Download;
                    task.state = DownloadState.Waiting;
                    if (charge != null && !charge.isEmpty()) {
                        task.createdTime = charge.get(0).mTimestamp;
                        task.remoteTag = charge.get(0).mDownLinkInfo;
                        task.localTag = charge.get(0).mPlayLinkInfo;
                    }
                    notifyDownloadResult(chapter, PlayDelegate.ErrorCode.SUCCESS);
                    notifyTaskUpdated(task);
                    startNextTask();
                }
            });
        }
    }

    @Override
    public List<ChapterBean> getChapterList(long bookId) {
        return database.queryChapters(bookId);
    }

    @Override
    public void onDownloadFinished(int curTask, int totalSize, DownloadDelegate.ErrorCode errCode,
                                   String savePath, int progress, ErrorExtraInfo errInfo) {
        KwLog.logInfo("CTDownloadMgr", "DownloadDelegate_Finish curTask " + curTask + " savePath: " + savePath);
        if (currentTask == null || currentTask.id != curTask) {
            return;
        }

        // The count is released before startNextTask at the end, so the next Waiting task can
        // start. savePath is recorded for failures too.
        decreaseDownloadingCount();
        currentTask.filePath = savePath;
        notifyProgressChanged(currentTask);
        // On success the task gets progress 1 and moves from pendingTasks to finishedTasks. On
        // failure it stays pending as Failed, so startNextTask skips it until it is set back to
        // Waiting.
        if (errCode == DownloadDelegate.ErrorCode.SUCCESS) {
            currentTask.state = DownloadState.Finished;
            currentTask.progress = 1;

            finishedTasks.put(currentTask.chapterId, currentTask);
            pendingTasks.remove(currentTask.chapterId);
        } else {
            currentTask.state = DownloadState.Failed;
        }
        currentTask.param = errCode;
        notifyTaskUpdated(currentTask);
        // Cleared before the next start so that late callbacks for this id are ignored.
        currentTask = null;

        startNextTask();
    }
}
