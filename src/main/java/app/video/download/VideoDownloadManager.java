/*
 * Downloads video and MV tasks one at a time. init loads waiting and history tasks from a
 * SQLite-backed store and starts the first waiting task. startInnerTask passes a task to the
 * download proxy and makes it the current task. The delegate callbacks match the proxy's task id
 * against the current task, update its state and sizes, and persist it. A finish callback frees
 * the running slot and starts the next waiting task, while getPlayUrl builds a task's local cache
 * path and returns it only if that file exists.
 */
package app.video.download;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import download.CacheTaskInfo;
import taskstore.DownloadTaskStore;
import taskstore.SqliteDownloadTaskStore;
import urlbuilder.MusicUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadManager implements DownloadManager {
    /**
     * Filled once from the store in init and not otherwise touched here.
     */
    private List<VideoDownloadTask> historyTasks = new ArrayList<>();
    /**
     * Scanned in order by startNextTask; a task that has started stays in the list with a state
     * other than Waiting.
     */
    private List<VideoDownloadTask> waitingTasks = new ArrayList<>();
    /**
     * The one task the delegate callbacks compare against; it is replaced each time a task starts.
     */
    private VideoDownloadTask currentTask;
    /**
     * Goes up on each start and down on each matching finish; because startNextTask treats 1 or
     * more as busy, at most one task runs at a time.
     */
    private int runningCount = 0;
    private DownloadTaskStore taskStore = new SqliteDownloadTaskStore();
    /**
     * Volatile flag that makes init load and start tasks only once, even though getManager calls
     * init on every fetch.
     */
    private volatile boolean loaded = false;

    // Hook for a task entering the preparing state; currently does nothing.
    private void onTaskPreparing(VideoDownloadTask task) {

    }

    /**
     * Counts the slot before calling the proxy; type 1 downloads as DOWNMV and any other type as
     * VIDEO, and the int quality goes through MusicQuality.fromInt.
     */
    private void startInnerTask(VideoDownloadTask task) {
        runningCount++;
        KwLog.logInfo(TAG, "startInnerTask " + task);
        int taskId = MainService.getDownloadProxy().addTask(VideoTaskConverter.toMusic(task),
                task.getType() == 1 ? DownloadProxy.DownType.DOWNMV : DownloadProxy.DownType.VIDEO,
                MusicQuality.fromInt(task.getQuality()),
                downloadDelegate, null);
        // Keeps the proxy's task id on the task so later callbacks can tell whether they belong to
        // it.
        currentTask = task;
        currentTask.setTaskId(taskId);
        currentTask.setState(DownloadState.Preparing);
        onTaskPreparing(currentTask);
    }



    private static final String TAG = "VideoDownloadMgrImp";
    /**
     * Receives proxy callbacks for tasks started here; each handler acts only when the id matches
     * the current task.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {

        @Override
        public void DownloadDelegate_Progress(int taskId, int type, int nTotalLen, int nCurPos, float speed) {
            KwLog.logInfo(TAG, "DownloadDelegate_Progress: " + taskId + " type: " + type + " current: " + nCurPos + " totalLen: " + nTotalLen);
            VideoDownloadTask task = getCurrentTask();
            if (task.getTaskId() == taskId) {
                task.setTotalSize(nTotalLen);
                task.setCurrentSize(nCurPos);
                taskStore.updateTask(task);

            }
        }

        @Override
        public void onDownloadStarted(int taskId, int type, String url, String tempPath, int totalLen, int curPos, int bitrate, DataSrc dataSrc, long startTime, long duration) {
            KwLog.logInfo(TAG, "DownloadDelegate_Start: " + taskId + " type: " + type + " url: " + url + " tempPath: " + tempPath);
            VideoDownloadTask task = getCurrentTask();
            if (task.getTaskId() == taskId) {
                task.setState(DownloadState.Downloading);
                task.setTotalSize(totalLen);
                task.setCurrentSize(curPos);
                taskStore.updateTask(task);
            }
        }

        @Override
        public void onDownloadFinished(int taskId, int type, ErrorCode errorCode, String savePath, int extraCode, ErrorExtraInfo errorExtraInfo) {
            KwLog.logInfo(TAG, "DownloadDelegate_Finish: " + taskId + " type: " + type + " err: " + errorCode + " savePath: " + savePath);
            VideoDownloadTask task = getCurrentTask();
            if (task != null && task.getTaskId() == taskId) {
                if (errorCode == ErrorCode.SUCCESS) {
                    task.setState(DownloadState.Finished);
                } else {
                    task.setState(DownloadState.Failed);
                }
                taskStore.updateTask(task);
                // Must come before startNextTask, or the busy check would still count the finished
                // task and nothing new would start.
                runningCount--;
                startNextTask();
            }
        }
    };

    /**
     * Starts the first Waiting task in list order; with states [Finished, Waiting, Waiting] it
     * starts the second. It does nothing while runningCount is 1 or more, or when no task is
     * waiting.
     */
    private void startNextTask() {
        KwLog.logInfo(TAG, "\u5f00\u59cb\u4e0b\u4e00\u4e2a\u4efb\u52a1");
        if (runningCount >= 1) {
            KwLog.logInfo(TAG, "\u5df2\u6709\u6b63\u5728\u4e0b\u8f7d\u7684\u4efb\u52a1\uff0c\u7b49\u5f85");
            return;
        }
        for (VideoDownloadTask task : waitingTasks) {
            if (task.getState() == DownloadState.Waiting) {
                startInnerTask(task);
                break;
            }
        }
    }

    protected VideoDownloadTask getCurrentTask() {
        return currentTask;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Waiting tasks are loaded before startNextTask runs, so the first scan has a queue to
        // work from.
        if (!loaded) {
            waitingTasks.addAll(taskStore.loadWaitingTasks());
            historyTasks.addAll(taskStore.loadHistoryTasks());
            // Set before starting a task, so a nested call into init cannot load the lists a
            // second time.
            loaded = true;
            startNextTask();
        }
    }

    /**
     * Describes the task to MusicUrlBuilder the same way a download is described and returns the
     * path only if the file is there; a null task or a missing file gives null.
     */
    public String getPlayUrl(VideoDownloadTask task) {
        if (task == null) {
            return null;
        }
        MusicUrlBuilder urlBuilder = new MusicUrlBuilder();
        CacheTaskInfo taskInfo = new CacheTaskInfo();
        // Same type rule as startInnerTask: 1 means DOWNMV, anything else means VIDEO.
        taskInfo.downType = task.getType() == 1 ? DownloadProxy.DownType.DOWNMV : DownloadProxy.DownType.VIDEO;
        taskInfo.music = VideoTaskConverter.toMusic(task);
        // Collapses quality to two levels: any value above FLUENT's ordinal becomes HIGHQUALITY,
        // and any other value becomes FLUENT.
        taskInfo.quality = task.getQuality() > MusicQuality.FLUENT.ordinal()
                ? MusicQuality.HIGHQUALITY
                : MusicQuality.FLUENT;
        String url = urlBuilder.build(taskInfo);
        return FileUtils2.fileExists(url) ? url : null;
    }


}
