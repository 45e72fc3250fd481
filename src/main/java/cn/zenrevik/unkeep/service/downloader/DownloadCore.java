/*
 * Runs one cache or download task at a time through a step machine and reports the outcome to the
 * task's delegate. The steps are: look for a complete local file, then a partial one, then resolve
 * a download URL through an anti-stealing request, then stream the file over HTTP into a temp
 * path, and finally move it to its save path. processSteps calls runStep repeatedly until a step
 * returns WAITING. Asynchronous callbacks then set currentStep and re-enter the loop:
 * anti-stealing completion, the HTTP start, data, finish and failure callbacks, and timer ticks.
 * All progress, error and request state lives in instance fields. reset clears those fields on the
 * host handler. A failed request is retried once, through a proxy for stream types.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.HomeBannerHelper;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.QualitySettings;
import cn.zenrevik.base.util.ResuaProxyUtils;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;

import player.antisteal.AntiStealingListener;
import player.antisteal.AntiStealingRequest;
import player.antisteal.HighQualityUrlMaker;
import player.antisteal.HttpAntiStealingRequest;
import player.antisteal.ProxyTryMusicAntiStealingRequest;
import antisteal.VideoAntiStealingRequest;
import antisteal.Voice51AntiStealingRequest;

import antistealresult.CacheFileQuality;

import config.PreferenceStore;

import customizer.ThirdPartyCustomizer;

import download.CacheTaskInfo;
import download.DownloadRouter;

import event.EventBus;
import threading.ThreadMessageHandler;

import app.manager.ServiceHub;

import netinfo.IpHolder;

import okhttp3.Call;
import okhttp3.Response;

import progress.ProgressRecorder;

import session.SessionHolder;

import strategy.TaskFactory;
import strategy.TaskHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Acts as its own HTTP listener, anti-stealing listener and timer listener, so every asynchronous
 * result for the current task arrives back in this object and advances currentStep.
 */
public class DownloadCore implements HttpListener, AntiStealingListener, KwTimer.TimerListener {
    /**
     * Told through onTaskStop whenever autoStop ends a task, just before reset clears it; stopTask
     * resets without calling it.
     */
    private TaskListener listener;
    /**
     * Supplies the handler that HTTP requests, anti-stealing requests, the progress timer start
     * and reset all run on.
     */
    protected ThreadMessageHandler host;
    protected String tag = "DownloadCore";
    /**
     * Steps copy this into a local before use and fail with OTHERS when it is null, because reset
     * sets it to null on the host handler.
     */
    protected CacheTaskInfo task; // 当前的任务，可为空
    /**
     * Comes from the download router in realDownload, or is created in onRetry when missing or
     * deleted; it is passed to ProgressRecorder and cleared by reset.
     */
    protected File tempFile;
    /**
     * Byte count written so far, updated from onData; it also seeds the resume position in
     * realDownload and drives the speed samples.
     */
    protected int downloadedBytes;
    /**
     * Expected size in bytes, taken from the router in realDownload, from the response in onRetry,
     * or from the size of an already complete cache file.
     */
    protected int totalSize;
    /**
     * The step runStep executes next; callbacks write it before calling processSteps, and reset
     * puts it back to WAITING.
     */
    protected Step currentStep;
    /**
     * Last error set through setError; reset returns it to SUCCESS, and handleFailed turns SUCCESS
     * into OTHERS so a failure is never reported as success.
     */
    private DownloadDelegate.ErrorCode errorCode;
    private HttpResult httpResult;
    /**
     * Built lazily by handleFailed and notifySuccess when null, and replaced by the failure,
     * finish and anti-stealing callbacks with one carrying their HttpResult.
     */
    private ErrorExtraInfo errorExtraInfo;
    /**
     * Non-null only while a download request is in flight; onSuccess2, onFinish and reset clear
     * it, and onData starts the timer only while it is set.
     */
    private HttpClient httpRequest;
    private KwTimer timer;
    /**
     * Kept so reset can cancel a pending anti-stealing request.
     */
    private AntiStealingRequest antiStealingTask;
    /**
     * Static, so the once-per-song invalid-sid suppression in onInvalidSid spans every instance,
     * not just this task.
     */
    private static long lastInvalidSongId;
    private boolean isActive;

    /**
     * Holds the last step logged by runStep, so a step is logged only when it changes.
     */
    private Step lastStep;
    /**
     * Size reported by the previous onData call; an unchanged size makes onData return early.
     */
    private int lastUpdateSize;
    /**
     * Slot in speedSamples that the next progress notification overwrites; it cycles 0 to 4.
     */
    private int speedIndex;
    /**
     * startRequest only opens a request when this is zero, and realDownload sets it to zero before
     * each attempt.
     */
    private long downloadOffset;
    /**
     * Count of retries for the current task: start sets it to 0, onSuccess2 allows one increment,
     * and startRequest switches to the proxy when it equals 1.
     */
    private int retryTimes;
    private long lastProgressTime = 0; // 下载进度的最后更新时间，用于检测超时
    private float speed = 0f;
    /**
     * Duration reported by the anti-stealing request, forwarded to the delegate through
     * notifyStart.
     */
    private long antiStealingTime;
    private long requestStartTime; // 请求开始时间
    private long connectTime;     // 从发出请求到开始响应的耗时

    /**
     * Ring of the last five downloadedBytes readings used to derive speed; onRetry zeroes it at
     * the start of each response.
     */
    private int[] speedSamples = new int[5];

    /**
     * Each value except WAITING selects one handler in runStep; WAITING ends processSteps until a
     * callback resumes it, and any unhandled value falls through to AUTOSTOP.
     */
    public enum Step {
        FIND_FINISHED_FILE, // 查找完整文件
        FIND_PART_FILE, // 查找部分文件
        ANTISTEALING, // 反盗链
        REALDOWNLOAD, // 真正下载: 验证文件、发请求下载
        DOWNFINISH, // 文件下载完成
        NOTIFYSUCCESS, // 通知成功
        FAILED, // 属于失败状态
        WAITING, // 等待
        AUTOSTOP, // 自动停止
        DOWNPARTFINISH,
    }

    /**
     * A non-empty tag is prefixed to the default, so "Play" gives the log tag "Play_DownloadCore".
     */
    protected DownloadCore(ThreadMessageHandler host, TaskListener listener, String tag) {
        this.host = host;
        this.listener = listener;
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag + "_" + this.tag;
        }
        timer = new KwTimer(this);
    }

    /**
     * Notified from autoStop with the finished task before reset clears it, so the owner can start
     * another task.
     */
    public interface TaskListener {
        void onTaskStop(CacheTaskInfo task);
    }

    /**
     * 删除与当前码率不同的缓存
     * @param tempTask
     */
    private void deleteStaleCache(CacheTaskInfo tempTask) {
        // Only music-backed, non-download, non-preview tasks are cleaned; a SONG task or a try
        // task keeps every cached quality.
        if (tempTask == null || tempTask.music == null) {
            return;
        }

        if (tempTask.downType == DownloadProxy.DownType.SONG || tempTask.isTry) {
            return;
        }

        Music music = tempTask.music;
        List<String> filepaths = DownloadCacheManager.listCacheFiles(music.rid);
        if (filepaths != null && filepaths.size() > 0) {
            for (int i = 0; i < filepaths.size(); i++) {
                String path = filepaths.get(i);
                // Each cached file for this song id has its bitrate parsed from its path; any file
                // whose bitrate differs from the task's is deleted. For example, with task bitrate
                // 320 and files at 128 and 320, only the 128 file goes.
                int bitrate = DownloadCacheManager.parseBitrateFromPath(path);
                if (tempTask.bitrate != bitrate) { // 删除质量不同的缓存，保证只有一首歌一个质量的缓存
                    FileUtils2.deleteFile(path);
                }
            }
        }
    }

    /**
     * 处理失败
     */
    private Step handleFailed() {
        // An IO_ERROR becomes NOSPACE when free space is below the threshold for a 16 KB need;
        // with no configured minimum that threshold is 16384 + 5242880 bytes.
        if (errorCode == DownloadDelegate.ErrorCode.IO_ERROR && isSpaceInsufficient(16 * 1024)) {
            errorCode = DownloadDelegate.ErrorCode.NOSPACE;
        }

        if (errorCode == DownloadDelegate.ErrorCode.SUCCESS) {
            errorCode = DownloadDelegate.ErrorCode.OTHERS;
        }
        // Without a task or delegate nothing is reported and autoStop is not called; the method
        // still returns WAITING, so the loop stops.
        final CacheTaskInfo tempTask = task;
        if (tempTask != null && tempTask.delegate != null) {
            final DownloadDelegate.ErrorCode code = errorCode;

            // The extra info is only built here when no earlier callback supplied one; it then
            // carries the task URL and the last HttpResult.
            if (errorExtraInfo == null) {
                if (httpResult != null && httpResult.url != null) {
                    KwLog.logInfo(tag, "downFailed setHttpResult: " + httpResult.url + " t:" + tempTask.url);
                }
                errorExtraInfo = new ErrorExtraInfo();
                errorExtraInfo.setUrl(tempTask.url);
                errorExtraInfo.setHttpResult(httpResult);
            }

            final ErrorExtraInfo extra = errorExtraInfo;
            // The Finish callback gets a null save path and the final error code's ordinal,
            // captured before autoStop resets the fields.
            notifyDelegate(new Notifier() {
                @Override
                public void onNotify() {
                    try {
                        tempTask.delegate.DownloadDelegate_Finish(tempTask.taskId, tempTask.downType.ordinal(), code.ordinal(),
                                null, tempTask.bitrate, extra);
                    } catch (Throwable e) {
                        KwLog.logErrorWithThrowable(tag, " m:downFailed ", e);
                    }
                }
            });

            // 自动停止（等待下一任务）
            autoStop();
        }
        return Step.WAITING;
    }

    /**
     * 下载完成，移动到保存路径
     */
    private Step finishDownload() {
        // Returns FAILED or NOTIFYSUCCESS only; callers treat any non-FAILED result as a
        // successful move.
        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logError(tag, "playProcess -> downFinish -> task 为空");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        // The strategy's save path is stored on the task inside the argument expression, so
        // savePath is set before its parent directory is created.
        String dir = FileUtils2.getParentPath(tempTask.savePath = tempTask.strategy.getSavePath(tempTask));
        if (!FileUtils2.isExist(dir)) {
            FileUtils2.mkdirs(dir);
        }
        long tempFileSize = FileUtils2.getFileSize(tempTask.tempPath);
        KwLog.logInfo(tag,
                "playProcess -> downFinish ->  task： " + tempTask + " totalSize: " + totalSize + " tempFileSize: " + tempFileSize);
        // The strategy moves the temp file into savePath; a false result is reported as IO_ERROR.
        if (!tempTask.strategy.moveToSavePath(tempTask)) {
            KwLog.logError(tag, "playProcess -> downFinish -> IO_ERROR");
            setErrorCode(DownloadDelegate.ErrorCode.IO_ERROR);
            return Step.FAILED;
        }
        return Step.NOTIFYSUCCESS;
    }

    /**
     * Decides whether the user may play a quality. Super VIP allows all. Car VIP allows anything
     * ranked below DB. Plain VIP allows up to HIGHQUALITY in the lite build, otherwise below DB.
     * Without VIP the music's own quality rights decide. A free-play track is always allowed,
     * while a null quality on a non-free track is refused.
     */
    private boolean hasEquity(Music music, MusicQuality quality) {
        boolean hasEquity = false;

        if (quality != null && music != null) {
            boolean isVip = PreferenceStore.getBoolean("vip", "key_is_vip", false);
            boolean isCarVip = PreferenceStore.getBoolean("vip", "key_is_car_vip", false);
            boolean isSuperVip = PreferenceStore.getBoolean("vip", "key_is_super_vip", false);
            boolean isAutoLite = AppUtils.isAutoLite();
            KwLog.logInfo(tag, "playProcess -> hasEquity -> isVip :" + isVip + "  isCarVip:" + isCarVip + "  isSuperVip:" + isSuperVip + " isAutoLite:" + isAutoLite);
            if (isSuperVip) {
                hasEquity = true;
            } else if (isCarVip) { // 车载vip
                // Comparison is by enum order, so this rule depends on MusicQuality listing lower
                // qualities before DB.
                hasEquity = quality.ordinal() < MusicQuality.DB.ordinal();
            } else if (isVip) { // 普通vip：lite版可听到高品质，否则可听低于DB的音质
                if (isAutoLite) {
                    hasEquity = quality.ordinal() <= MusicQuality.HIGHQUALITY.ordinal();
                } else {
                    hasEquity = quality.ordinal() < MusicQuality.DB.ordinal();
                }
            } else {
                hasEquity = music.hasQualityRight(quality);
            }
        }
        if (music != null && music.isFreePlay) {
            hasEquity = true;
        }
        KwLog.logInfo(tag, "playProcess -> hasEquity -> hasEquity :" + hasEquity);
        return hasEquity;
    }

    /**
     * 判断磁盘空间是否足够 space:下载文件所需大小
     */
    private boolean isSpaceInsufficient(int space) {
        // With a configured minimum of M MB the threshold is M*1024*1024 bytes; otherwise it is
        // the requested space plus 5 MB, so a 1 MB request needs 6291456 free bytes.
        SessionHolder.getInstance().getConfig();
        int limit = FileUtils2.getMinFreeSpaceMb();
        int nSpace = limit > 0 ? limit * 1024 * 1024 : space + 5 * 1024 * 1024;
        String rootPath = PathUtils.getRootPath(0);
        // An empty root path counts as insufficient space, which fails the download rather than
        // writing to an unknown location.
        if (TextUtils.isEmpty(rootPath)) {
            LogHelper.warn(tag, "rootPath is null");
            return true;
        }
        return FileUtils2.getAvailableSize() < nSpace;
    }

    /**
     * 判断已缓存的数据是否超出限制
     */
    private boolean isOutLimitSpace() {
        // A download counts as over limit if the banner helper disallows caching for this task or
        // the root path is empty. It also counts as over limit once the size of the cache
        // directory reaches a positive user limit. An exception while measuring is logged and
        // treated as within limit.
        HomeBannerHelper.getInstance().update(this.task);
        if (!HomeBannerHelper.getInstance().isCacheAllowed()) {
            return true;
        }
        String rootPath = PathUtils.getRootPath(2);
        if (TextUtils.isEmpty(rootPath)) {
            LogHelper.warn(tag, "rootPath is null");
            return true;
        }
        File file = new File(rootPath);
        try {
            long usedSize = FileUtils2.getDirSize(file);
            long limitSize = ServiceHub.getCacheMgr().getCacheLimitSize();
            if (limitSize > 0 && usedSize >= limitSize) { // 已缓存的大小超出用户设置的大小
                return true;
            }
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(tag, " m:isOutLimitSpace ", e);
        }
        return false;
    }

    /**
     * Delivers a delegate callback. While the app is exiting it is dropped. With no task, OTHERS
     * is recorded instead. Without a task handler it runs synchronously on the caller's thread;
     * otherwise it is posted to that handler through the EventBus.
     */
    private void notifyDelegate(final Notifier notifier) {
        if (App.isExiting()) {
            return;
        }
        final CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "notifyDelegate tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }

        if (tempTask.handler == null) {
            if (notifier != null) {
                notifier.onNotify();
            }
        } else {
            EventBus.getInstance().runOn(tempTask.handler,
                    new EventBus.TaskCallback() {
                        @Override
                        public void call() {
                            if (notifier != null) {
                                notifier.onNotify();
                            }
                        }
                    });
        }
    }

    /**
     * 通知进度更新
     */
    private void notifyDownloadProgress() {
        // Writes the current byte count into the ring, advances the index, and compares with the
        // slot now under the index, which holds the reading from five notifications ago.
        final CacheTaskInfo tempTask = task;
        if (tempTask == null || tempTask.delegate == null) {
            return;
        }
        int size = downloadedBytes;
        speedSamples[speedIndex] = size;
        speedIndex = (speedIndex + 1 >= 5) ? 0 : (speedIndex + 1);
        // 与最早一次采样的差值计算速度
        speed = (size - speedSamples[speedIndex]) * 2.0f / 5.0f / 1024.0f;
        if (speed < 0) speed = 0;
        notifyDelegate(new Notifier() {
            @Override
            public void onNotify() {
                try {
                    // The task field and the size, byte and speed fields are read when the
                    // notifier runs, not when it was queued, so the delegate sees the latest
                    // values.
                    CacheTaskInfo current = task;
                    current.delegate.DownloadDelegate_Progress(current.taskId, current.downType.ordinal(), totalSize,
                            downloadedBytes, speed);
                } catch (Throwable e) {
                    KwLog.logErrorWithThrowable(tag, " m:notifyDownloadProgress ", e);
                }
            }
        });
    }

    /**
     * 通知结果
     *
     * @param httpResult
     */
    private void notifyResult(HttpResult httpResult) {
        // Forwards the given HttpResult to the delegate in a fresh extra-info object without
        // touching errorExtraInfo; both onRetry and onFailed use it to report response status.
        final CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "downFinish notifyResult task 为空");
            return;
        }
        if (tempTask.delegate != null) {
            final ErrorExtraInfo errorExtraInfo = new ErrorExtraInfo();
            errorExtraInfo.setHttpResult(httpResult);
            notifyDelegate(new Notifier() {
                @Override
                public void onNotify() {
                    try {
                        tempTask.delegate.DownloadDelegate_NotifyResult(tempTask.taskId, errorExtraInfo);
                    } catch (Throwable e) {
                        KwLog.logErrorWithThrowable(tag, " m:notifyResult ", e);
                    }
                }
            });
        }
    }

    /**
     * download回调 start
     */
    private void notifyStart(final int totalSize, final int currentSize, final int bitrate,
                             final DownloadDelegate.DataSrc datasrc, final long antiTime,
                             final long connectTime) {
        // 已经调用过start了，多次反盗链需要忽略
        final CacheTaskInfo tempTask = task;
        // Once isStarted is set on the task, later calls skip the Start callback. This covers a
        // second anti-stealing round or a retry. The flag is set even when the task has no
        // delegate.
        if (tempTask == null) {
            KwLog.logInfo(tag, "notifyStart tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }
        if (!tempTask.isStarted) {
            if (tempTask.delegate != null) {
                notifyDelegate(new Notifier() {
                    @Override
                    public void onNotify() {
                        try {
                            // The delegate receives the temp path and URL as they stand now;
                            // callers reporting a complete cache have already pointed tempPath at
                            // the save path.
                            tempTask.delegate.DownloadDelegate_Start(tempTask.taskId, tempTask.downType.ordinal(), tempTask.url,
                                    tempTask.tempPath, totalSize, currentSize, bitrate, datasrc.ordinal(), antiTime, connectTime);
                        } catch (Throwable e) {
                            KwLog.logErrorWithThrowable(tag, " m:notifyStart ", e);
                        }
                    }
                });
            }
        }

        tempTask.isStarted = true;
    }

    /**
     * download回调，成功
     */
    private Step notifySuccess() {
        // Hands the Finish callback the save path and SUCCESS, then stops the task; the notifier
        // checks currentStep when it runs and skips the callback if the step is no longer
        // NOTIFYSUCCESS, for example after reset has set WAITING.
        final CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "downFinish notifySuccess task 为空");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (tempTask.delegate != null) {
            // A result left by an earlier callback is kept; only a missing one is built here from
            // the last HttpResult and the task URL.
            if (errorExtraInfo == null) {
                errorExtraInfo = new ErrorExtraInfo();
                KwLog.logInfo(tag, "notifySuccess setHttpResult: " + httpResult + " t: " + tempTask.url);
                errorExtraInfo.setHttpResult(httpResult);
                errorExtraInfo.setUrl(tempTask.url);
            }
            final ErrorExtraInfo extra = errorExtraInfo;

            notifyDelegate(new Notifier() {
                @Override
                public void onNotify() {
                    if (currentStep != Step.NOTIFYSUCCESS) {
                        KwLog.logInfo(tag, " notifySuccess currentStep:" + currentStep);
                        return;
                    }
                    try {
                        tempTask.delegate.DownloadDelegate_Finish(tempTask.taskId, tempTask.downType.ordinal(),
                                DownloadDelegate.ErrorCode.SUCCESS.ordinal(), tempTask.savePath, tempTask.bitrate, extra);
                    } catch (Throwable e) {
                        KwLog.logErrorWithThrowable(tag, " m:notifySuccess ", e);
                    }
                }
            });

            // 自动停止（等待下一任务）
            autoStop();
        }
        return Step.WAITING;
    }

    /**
     * 执行当前步骤，返回下一步骤
     */
    private Step runStep() {

        // Logging only happens on a change of step, so a repeated step such as a retried
        // REALDOWNLOAD is not logged twice in a row.
        if (lastStep != currentStep) {
            KwLog.logInfo(tag, "playProcess -> processStep: " + currentStep);
            lastStep = currentStep;
        }
        switch (currentStep) {
            case FIND_FINISHED_FILE:
                return findFinishedFile();
            case FIND_PART_FILE:
                return findPartFile();
            case ANTISTEALING:
                return startAntiStealing();
            case REALDOWNLOAD:
                return realDownload();
            case DOWNFINISH:
                return finishDownload();
            case NOTIFYSUCCESS:
                return notifySuccess();
            case FAILED:
                return handleFailed();
            case AUTOSTOP:
                return autoStop();
            // DOWNPARTFINISH, WAITING and any step not listed all lead to AUTOSTOP, which notifies
            // the listener and resets.
            case DOWNPARTFINISH:
                KwLog.logInfo(tag, "DOWNPARTFINISH");
                break;
        }
        return Step.AUTOSTOP;
    }

    /**
     * 保存http结果
     */
    private void setResult(HttpResult httpResult) {
        // Stores the most recent HttpResult; handleFailed and notifySuccess read it when they
        // build their extra info.
        this.httpResult = httpResult;
    }

    /**
     * 反盗链开始
     */
    private Step startAntiStealing() {
        KwLog.logInfo("kuwolog", "测试播放 antiStealing 请求防盗链地址");
        // The request reports back through onAntiStealingFinished on the host handler, so this
        // step returns WAITING to stop the loop meanwhile.
        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "antiStealing tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        final String tempPath = tempTask.tempPath;
        String name = null;
        if (tempPath != null) {
            // The partial file's song name is passed so the request can tie the resolved URL to
            // the existing temp file.
            name = DownloadCacheManager.getSongFileName(tempPath);
        }
        antiStealingTask = createDownloader(tempTask);
        AntiStealingRequest.AntiStealingParams params = new AntiStealingRequest.AntiStealingParams();
        params.music = tempTask.music;
        params.downType = tempTask.downType.ordinal();
        // The task's quality must be set here, since its ordinal is read unconditionally.
        params.quality = tempTask.quality.ordinal();
        params.fileName = name;
        antiStealingTask.request(params);
        return Step.WAITING;
    }

    /**
     * 自动停止
     */
    private Step autoStop() {
        // The listener sees the task before reset clears it; reset runs on the host handler, so
        // field clearing may happen after this returns.
        listener.onTaskStop(this.task);
        reset();
        KwLog.logInfo(tag, "autoStop");
        return Step.WAITING;
    }

    /**
     * Called on each timer tick after the progress notification, so speed reflects the newest
     * sample when it is tested.
     */
    private void checkTimeout() {
        // 有速度时才刷新进度时间
        if (speed > 0 && lastProgressTime > 0) {
            lastProgressTime = System.currentTimeMillis();
        }

        // 没有写入文件或速度为0，且下载超时，只停止request，让失败回调处理
        if ((downloadedBytes == 0 || speed == 0) && isTimeout()) { // 超时
            // Clearing the watch time first makes isTimeout false on later ticks, so the request
            // is cancelled and failed only once.
            lastProgressTime = 0; //防止多次取消
            if (httpRequest != null && !httpRequest.isFinished()) {
                httpRequest.cancel();
                if (httpResult == null) httpResult = new HttpResult();
                // The synthetic code -1000 marks a local timeout; passing it to onSuccess2 puts it
                // through the same retry-or-fail path as a network failure.
                httpResult.code = -1000;
                httpResult.message = "请求数据超时";
                KwLog.logInfo(tag, "请求数据超时: " + httpResult);
                onSuccess2(httpRequest.getRequest(), httpResult);
            }
        }

    }

    /**
     * 创建下载策略
     */
    protected TaskHandle createStrategy(@NonNull CacheTaskInfo task) {
        // Source type 5 asks the third-party customizer first; a null from it, or any other source
        // type, uses the factory strategy for the download type.
        TaskHandle handle = null;
        if (task.getSourceType() == 5) {
            handle = ThirdPartyCustomizer.INSTANCE.createStrategy(task);
        }
        if (handle == null) {
            return TaskFactory.create(task.downType);
        }
        return handle;
    }

    /**
     * 寻找已下载好的完整文件
     */
    protected Step findFinishedFile() {
        // Returns NOTIFYSUCCESS when a usable complete file was moved to the save path,
        // FIND_PART_FILE when none is usable, and FAILED when a chosen file is empty or cannot be
        // moved.
        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logError(tag, "playProcess -> play -> findFinishedFile tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        DownloadCacheManager.DownloadSongInfo info = null;
        boolean hasCache = false;

        // 第三方来源的缓存由定制器判断
        if (tempTask.getSourceType() == 5) {
            // For source type 5 the customizer's cache check replaces the lookups below; if the
            // move fails, the task continues as a partial download with IO_ERROR already recorded.
            boolean isCached = ThirdPartyCustomizer.INSTANCE.isCached(tempTask);
            if (isCached) {
                Step step = finishDownload();
                if (step == Step.NOTIFYSUCCESS) {
                    int fileSize = totalSize;
                    notifyStart(fileSize, fileSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0, 0);
                    KwLog.logInfo(tag, "NOTIFYSUCCESS");
                    return step;
                } else {
                    return Step.FIND_PART_FILE;
                }
            }
        }
        MusicQuality targetQuality = tempTask.quality;
        // Mode 1 tries a downloaded copy first and keeps the task's quality if none fits. Mode 2
        // lowers the target to FLUENT. Mode 3 is applied below, rejecting a cached file whose
        // quality differs from the request.
        int playFlux = ServiceHub.getCacheMgr().getPlayFluxMode();
        if (tempTask.downType == DownloadProxy.DownType.PLAY) {
            if (playFlux == 1) { // 优先使用已下载的歌曲
                DownloadCacheManager.DownloadSongInfo info2 = DownloadCacheManager.getDownloadSong(tempTask.music.rid, 24);
                if (info2 != null) {
                    MusicQuality quality = QualitySettings.fromBitrate(info2.bitrate);
                    if (hasEquity(tempTask.music, quality)) {
                        // The downloaded file is used in place only when the user has rights to
                        // its quality, and its bitrate replaces the requested one.
                        tempTask.tempPath = info2.path;
                        tempTask.bitrate = info2.bitrate;
                        tempTask.songName = DownloadCacheManager.getCacheKeyName(tempTask.tempPath);
                        totalSize = (int) FileUtils2.getFileSize(tempTask.tempPath);
                        if (totalSize > 0) {
                            Step step = finishDownload();
                            if (step == Step.NOTIFYSUCCESS) {
                                tempTask.tempPath = tempTask.savePath;
                                int fileSize = totalSize;
                                notifyStart(fileSize, fileSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0, 0);
                                KwLog.logInfo(tag, "playProcess -> play -> findFinishedFile NOTIFYSUCCESS 下载 优先 tempTask.tempPath" + tempTask.tempPath);
                                return step;
                            }
                        }
                    }
                }
            } else if (playFlux == 2) { // 流畅流量
                targetQuality = MusicQuality.FLUENT;

            }
        }
        // Lookup is by requested or lowered quality; when the device is offline, a PLAY task may
        // fall back to a cached file of any quality for the song.
        info = DownloadCacheManager.findCacheSongByQuality(tempTask.downType, tempTask.isTry, targetQuality, tempTask.music.rid);
        if (info == null && tempTask.downType == DownloadProxy.DownType.PLAY) {
            if (!NetworkUtils.isAvailable()) {// 无网时检测所有音质的缓存
                info = DownloadCacheManager.getCacheSongInfoByName(tempTask.music);
            }
        }
        if (info != null) {
            // Non-try tasks other than PLAY and SONG, such as PREFETCH, fall through both branches
            // with hasCache false, so they always go on to the partial-file step.
            if (!tempTask.isTry) { // 非try听，直接判断是否有权限收听此音质
                if (tempTask.downType == DownloadProxy.DownType.PLAY) {
                    MusicQuality quality = QualitySettings.fromBitrate(info.bitrate); // 当前缓存的音质

                    if (playFlux == 3 &&  quality != null && tempTask.quality.ordinal() != quality.ordinal()) {
                        hasCache = false; // 极致流量忽略其他音质缓存
                    } else {
                        hasCache = hasEquity(tempTask.music, quality);
                    }
                    KwLog.logInfo(tag, "playProcess -> play findFinishedFile play == " + info.path + "  " + (quality == null ? "空" : quality));
                } else if (tempTask.downType == DownloadProxy.DownType.SONG) {
                    MusicQuality quality = QualitySettings.fromBitrate(info.bitrate); // 当前缓存的音质
                    // A SONG download only reuses a cache of exactly the requested quality; a 128
                    // kbps cache for a lossless request is ignored and downloaded again.
                    if (quality == null || tempTask.quality.ordinal() != quality.ordinal()) {
                        KwLog.logInfo(tag, "playProcess -> play findFinishedFile 下载，存在缓存 音质不同 重新下载 ");
                        hasCache = false;
                    } else {
                        hasCache = true;
                        KwLog.logInfo(tag, "playProcess -> play findFinishedFile song == " + info.path);
                    }
                }
            } else { // 试听时需本地有试听缓存
                // Try tasks also need a play-cache record for the song; a record whose try start
                // and end are both 0 is rejected.
                Music localCacheSong = DownloadCacheManager.getPlayCacheMusic(tempTask.music.rid);
                if (localCacheSong != null) {
                    hasCache = true;
                    KwLog.logInfo(tag, "playProcess -> play findFinishedFile TRY == " + info.path);

                    // 判断收听时长
                    int tryStart = localCacheSong.tryStart;
                    int tryEnd = localCacheSong.tryEnd;
                    if (tryEnd == 0 && tryStart == 0) { // 缓存没有试听区间
                        hasCache = false;
                        KwLog.logDebug(tag, "in playcache but trystart and tryend is 0");
                    } else {
                        // The record's try range is copied onto the task's music so playback
                        // limits match the cached preview.
                        task.music.tryStart = tryStart;
                        task.music.tryEnd = tryEnd;
                    }
                } else {
                    hasCache = false;
                }
            }


        } else {
            KwLog.logInfo(tag, "playProcess -> play findFinishedFile 没有找到缓存");
            hasCache = false;
        }

        if (hasCache) {
            // 找完整文件
            tempTask.tempPath = info.path;
            tempTask.bitrate = info.bitrate;
            tempTask.songName = DownloadCacheManager.getCacheKeyName(tempTask.tempPath);
            totalSize = (int) FileUtils2.getFileSize(tempTask.tempPath);

            // An empty file, a size of 0, skips the move and returns FAILED with whatever error
            // code is already set; handleFailed later turns SUCCESS into OTHERS.
            if (totalSize > 0) {
                Step step = finishDownload();
                if (step != Step.FAILED) {
                    // After the move, tempPath points at the save path so the Start callback and
                    // the player read the final file.
                    tempTask.tempPath = tempTask.savePath;
                    int fileSize = totalSize;
                    notifyStart(fileSize, fileSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, 0, 0);
                    return Step.NOTIFYSUCCESS;
                }
            }

            KwLog.logError(tag,
                    StringUtils.format("playProcess -> play findFinishedFile task totalSize:%s Step:%s",
                            totalSize,
                            currentStep));
            return Step.FAILED;
        } else { // NOTFIND
            return Step.FIND_PART_FILE;
        }

    }

    /**
     * 寻找未下载完的缓存文件
     */
    protected Step findPartFile() {
        // Network and Wi-Fi-only checks come first, because every path out of this step needs a
        // request; they fail with NO_NET or ONLYWIFI.
        if (!NetworkUtils.isAvailable()) {
            KwLog.logError(tag, "playProcess -> findPartFile -> NO_NET");
            setErrorCode(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }

        if (NetworkUtils.isOnlyWifiLimited()) {
            KwLog.logError(tag, "playProcess -> findPartFile -> ONLYWIFI");
            setErrorCode(DownloadDelegate.ErrorCode.ONLYWIFI);
            return Step.FAILED;
        }

        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "playProcess -> findPartFile -> findPartFile tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // 第三方来源交给定制器处理
        if (tempTask.getSourceType() == 5) {
            // Third-party tasks skip the cache lookup: the customizer prepares them, and they get
            // a strategy temp path only when none is set.
            ThirdPartyCustomizer.INSTANCE.prepareTask(tempTask);
            // 没有路径时生成临时路径
            if (TextUtils.isEmpty(tempTask.tempPath)) {
                tempTask.tempPath = tempTask.strategy.createTempPath(tempTask);
            }
            return Step.ANTISTEALING;
        }

        // A partial cache for the requested quality is preferred; with none found, the task's own
        // temp path, possibly empty, is kept.
        String path = DownloadCacheManager.findCacheFilePath(tempTask.downType, tempTask.isTry, tempTask.quality, tempTask.music.rid);
        if (TextUtils.isEmpty(path)) {
            path = tempTask.tempPath;
        } else {
            // 根据下载进度，判断是否下载新一品质的地址
            if (!TextUtils.isEmpty(tempTask.tempPath) && !tempTask.tempPath.equals(path)) {
                long curTempSize = FileUtils2.getFileSize(tempTask.tempPath);
                KwLog.logInfo(tag, "playProcess -> findPartFile -> findPartFile tempSize :" + curTempSize);
                if (curTempSize != 0) {
                    long potTempSize = FileUtils2.getFileSize(path);
                    DownloadRouter downRouter = DownloadRouter.INSTANCE;
                    File curTemp = downRouter.getFile(tempTask.getSourceType(), tempTask.tempPath);
                    float curDownSize = downRouter.getDownloadStatus(tempTask.getSourceType(), curTemp);
                    File potTemp = downRouter.getFile(tempTask.getSourceType(), path);
                    float potDownSize = downRouter.getDownloadStatus(tempTask.getSourceType(), potTemp);
                    float rate = curDownSize / (float) curTempSize;
                    float nRate = potDownSize / (float) potTempSize;
                    if (rate > nRate) {
                        path = tempTask.tempPath;
                    } else {
                        // Adopting a different file clears the stored anti-stealing info, since it
                        // belonged to the previous file's URL.
                        tempTask.antiStealInfo = null;
                    }
                } else {
                    tempTask.antiStealInfo = null;
                }
            }
        }

        tempTask.tempPath = path;
        if (!TextUtils.isEmpty(path)) {
            // Song name and bitrate are derived from the chosen path so the anti-stealing request
            // and the start report match the file on disk.
            tempTask.songName = DownloadCacheManager.getCacheKeyName(tempTask.tempPath);
            tempTask.bitrate = DownloadCacheManager.parseBitrateFromPath(tempTask.tempPath);
        }

        return Step.ANTISTEALING;
    }

    /**
     * 根据task创建不同的反盗链请求
     */
    protected AntiStealingRequest createDownloader(CacheTaskInfo task) {
        // Music download types use a preview request for try tasks and the quality URL maker
        // otherwise. Video and MV, 5.1 audio and the 2496 type have their own requests. Any other
        // type yields null.
        if (task == null) {
            return null;
        }

        AntiStealingRequest request = null;
        switch (task.downType) {
            case PLAY:
            case PREFETCH:
            case SONG:
                if (task.isTry) {
                    request = new ProxyTryMusicAntiStealingRequest(this, host.getHandler());
                } else {
                    request = new HighQualityUrlMaker(this, host.getHandler());
                }
                break;
            case VIDEO:
            case DOWNMV:
                request = new VideoAntiStealingRequest(this, host.getHandler());
                break;
            case TYPE_51VOICE:
                request = new Voice51AntiStealingRequest(this, host.getHandler());
                break;
            case TYPE_2496:
                request = new HttpAntiStealingRequest(this, host.getHandler());
                break;
        }
        return request;
    }

    /**
     * Source type 5 maps PLAY, PREFETCH and SONG to the TS words. Other sources map PLAY,
     * PREFETCH, SONG, 2496 and 5.1 to the CDN words. Everything else is OTHER.
     */
    protected CommandWord getCommandWord(@NonNull CacheTaskInfo task) {
        CommandWord word = CommandWord.OTHER;
        if (task.getSourceType() == 5) {
            if (task.downType == DownloadProxy.DownType.PLAY) {
                word = CommandWord.CDN_PLAY_TS;
            } else if (task.downType == DownloadProxy.DownType.PREFETCH) {
                word = CommandWord.CDN_PREFETCH_TS;
            } else if (task.downType == DownloadProxy.DownType.SONG) {
                word = CommandWord.CDN_DOWNLOAD_TS;
            }
        } else {
            if (task.downType == DownloadProxy.DownType.PLAY) {
                word = CommandWord.CDN_PLAY;
            } else if (task.downType == DownloadProxy.DownType.PREFETCH) {
                word = CommandWord.CDN_PREFETCH;
            } else if (task.downType == DownloadProxy.DownType.SONG) {
                word = CommandWord.CDN_DOWN;
            } else if (task.downType == DownloadProxy.DownType.TYPE_2496) {
                word = CommandWord.CDN_2496;
            } else if (task.downType == DownloadProxy.DownType.TYPE_51VOICE) {
                word = CommandWord.CDN_51;
            }
        }
        return word;
    }

    protected CacheTaskInfo getTask() {
        return task;
    };

    /** 超过6s */
    protected boolean isTimeout() {
        // True only while the watch is active, lastProgressTime nonzero, and more than 6000 ms
        // have passed since it was last set or refreshed.
        if (lastProgressTime > 0 && (System.currentTimeMillis() - lastProgressTime) > 6 * 1000) {
            KwLog.logInfo(tag, "超过6s下载速度为0");
            return true;
        }

        return false;
    }

    /**
     * 循环执行各步骤，直到需要等待
     */
    protected void processSteps() {
        // The loop runs synchronously on the caller's thread; a step that starts asynchronous work
        // returns WAITING, and its callback later sets currentStep and calls this again.
        while (true) {
            Step step = runStep();
            if (step == Step.WAITING) {
                return;
            }
            currentStep = step;
        }
    }

    /**
     * Prepares a resumable request: it finds the resume position, checks for an already complete
     * file, ensures the directory and free space, then opens the request.
     */
    protected Step realDownload() {
        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logError(tag, "playProcess -> realDownload tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        if (!NetworkUtils.isAvailable()) {
            KwLog.logError(tag, "playProcess -> realDownload NO_NET");
            setErrorCode(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }

        int continuePos = 0;
        String path = tempTask.tempPath;


        // 从task获得的temp可以是断点
        if (!TextUtils.isEmpty(path)) {
            // tempFile is only replaced when the task has a path; otherwise the value left by an
            // earlier step is kept.
            tempFile = DownloadRouter.INSTANCE.getFile(tempTask.getSourceType(), path);
        }

        if (tempFile != null) {
            // The value read by readInfoBitrate is used as the resume position; when it is
            // positive and equals the router's downloaded size, the file is treated as complete.
            // For example, 4000000 and 4000000 give DOWNFINISH with no request.
            continuePos = DownloadCacheManager.readInfoBitrate(tempFile);
            totalSize = DownloadRouter.INSTANCE.getDownloadedSize(tempTask.getSourceType(), path);
            downloadedBytes = continuePos;
            if (continuePos > 0 && continuePos == totalSize) {
                KwLog.logInfo(tag, "playProcess -> realDownload -> DOWNFINISH");
                return Step.DOWNFINISH;
            }
        }
        KwLog.logInfo(tag, "playProcess -> realDownload -> continuePos: " + continuePos);
        // 确保目录存在
        String temppath = FileUtils2.getParentPath(path);
        if (!FileUtils2.isExist(temppath)) {
            FileUtils2.mkdirs(temppath);
        }

        // 剩余空间检查
        if (isSpaceInsufficient(1024 * 1024)) {
            setErrorCode(DownloadDelegate.ErrorCode.NOSPACE);
            KwLog.logError(tag, "playProcess -> realDownload -> NOSPACE");
            return Step.FAILED;
        }

        LogHelper.error(tag, "realDownload 008 retryTimes:" + Integer.toString(retryTimes));

        // Clearing the offset lets startRequest open the request; clearing the result drops the
        // failed attempt's status before the retry.
        downloadOffset = 0;
        httpResult = null;

        return startRequest(continuePos);
    }

    protected void reportCdnRequest(HttpResult httpResult) {
        CacheTaskInfo tempTask = task;
        // FILE downloads are not reported; the song id defaults to 0 when the task has no music.
        if (tempTask == null || tempTask.downType == DownloadProxy.DownType.FILE) return;
        ServiceLevelLog.Builder kit = new ServiceLevelLog.Builder("CDN_REQUEST")
                .setHttpResult(httpResult).setType(task.downType.name()).setErrorDesc(httpResult.errorDescribe);
        Music m = task.music;
        ServiceLevelLog.send(kit.setSongId(m != null ? m.rid : 0));

    }

    /**
     * Keeps the current extra info, so an error raised after a callback still carries that
     * callback's HttpResult.
     */
    protected void setErrorCode(DownloadDelegate.ErrorCode errorCode) {
        setError(errorCode, errorExtraInfo);
    }

    /**
     * Replaces both the code and the extra info; reset calls it with SUCCESS and null to clear the
     * previous task's error.
     */
    protected void setError(DownloadDelegate.ErrorCode errorCode, ErrorExtraInfo extra) {
        this.errorCode = errorCode;
        this.errorExtraInfo = extra;
        LogHelper.warn(tag, "down failed,err=" + errorCode + " extraInfo: " + extra);
    }

    /**
     * 开始任务
     */
    protected void start(CacheTaskInfo tempTask) {
        // The task is stored before the null check, so start with null clears the current task
        // without running any step.
        task = tempTask;
        if (task == null) {
            KwLog.logInfo(tag, "playProcess -> start ->  null return");
            return;
        }

        try {
            tempTask.isRunning = true;
            if (tempTask.strategy == null) {
                tempTask.strategy = createStrategy(tempTask);
            }
            // The first step is chosen in this order: SONG tasks over the cache limit fail with
            // LIMIT_SPACE, missing required SD cards fail with NO_SDCARD, tasks with music search
            // the caches, and URL-only tasks download directly into a strategy temp path.
            if (tempTask.downType == DownloadProxy.DownType.SONG && isOutLimitSpace()) {
                setErrorCode(DownloadDelegate.ErrorCode.LIMIT_SPACE);

                currentStep = Step.FAILED;
            } else if (AppUtils.isSdcardRequired() && !StorageUtils.isSdCardAvailable()) {
                setErrorCode(DownloadDelegate.ErrorCode.NO_SDCARD);

                currentStep = Step.FAILED;
            } else if (tempTask.music != null) {
                currentStep = Step.FIND_FINISHED_FILE;
            } else if (tempTask.url != null) {
                if(TextUtils.isEmpty(tempTask.tempPath)) {
                    tempTask.tempPath = tempTask.strategy.createTempPath(tempTask);
                }
                currentStep = Step.REALDOWNLOAD;
            }

            // The retry counter starts again for every task, so each one gets its own single
            // retry.
            retryTimes = 0; //重试次数

        } catch (Throwable e) {
            // An exception here is only logged; processSteps still runs with whatever step was set
            // before it.
            KwLog.logError(tag, "playProcess -> start ->  e:" + e.getMessage());
        }
        processSteps();
    }

    /**
     * 请求失败回调
     *
     * @param httpResult
     */
    @Override
    public void onSuccess2(Cancelable request, HttpResult httpResult) {
        // Handles a failed request or a failed data check. The task fails with NOSPACE,
        // FILE_IO_ERROR or NET_ERROR if space is short, if the code is the file error -6, or if a
        // retry was already used. Otherwise it retries once through REALDOWNLOAD.
        LogHelper.log("Tag", "IHttpNotifyFailed");
        httpRequest = null;
        lastProgressTime = 0;
        setResult(httpResult);
        errorExtraInfo = new ErrorExtraInfo();
        KwLog.logInfo(tag, "IHttpNotifyFailed setHttpResult: " + this.httpResult.url);
        errorExtraInfo.setHttpResult(httpResult);

        // 本地取消的请求不上报
        boolean cancelFlag = false;
        // A request the client cancelled itself is still handled, but it is not reported as a CDN
        // failure.
        if (request != null) {
            cancelFlag = request.isCancelled();
        }
        // 判断是否文件读写异常
        boolean IOflag = false;
        if (httpResult != null) {
            if (httpResult.code == -6) IOflag = true;
        }

        // 空间不足也不重试
        boolean full = isSpaceInsufficient(16 * 1024);

        if (IOflag || full || retryTimes >= 1) {
            if (full) {
                LogHelper.log(tag, "IHttpNotifyFailed NOSPACE");
                setErrorCode(DownloadDelegate.ErrorCode.NOSPACE);
            } else {
                // 网络异常
                LogHelper.log(tag, "IHttpNotifyFailed NET_ERROR");
                if (IOflag) {
                    setErrorCode(DownloadDelegate.ErrorCode.FILE_IO_ERROR);
                    if (null != httpResult) httpResult.errorCode = DownloadDelegate.ErrorCode.FILE_IO_ERROR.ordinal();
                } else {
                    setErrorCode(DownloadDelegate.ErrorCode.NET_ERROR);
                    if (null != httpResult) httpResult.errorCode = DownloadDelegate.ErrorCode.NET_ERROR.ordinal();
                }
            }

            currentStep = Step.FAILED;
        } else if (retryTimes < 1) { // 只重试一次
            // The timer is stopped before the retry so no progress or timeout tick runs between
            // the failure and the new request.
            if (timer != null) {
                timer.stop();
            }
            retryTimes++;
            KwLog.logError("Tag", "retry,retryTimes=" + retryTimes + " ip " + IpHolder.serverIp + " local ip: " + IpHolder.getLocalIp() + " type:" + NetworkUtils.getNetworkType() + " statuscode: " + httpResult.code + " url302:" + httpResult.url302 + " url: " + httpResult.url + " " + httpResult.errorDescribe + " " + httpResult.errorDetail);
            currentStep = Step.REALDOWNLOAD;
        }
        // 统计cdn请求
        if (httpResult != null && !cancelFlag){
            // Only network failures that end the task are reported, not disk problems or failures
            // that are about to be retried.
            if (!IOflag && !full && currentStep == Step.FAILED){
                reportCdnRequest(httpResult);
            }
        }

        processSteps();
    }

    /**
     * The watch time is set immediately so isTimeout can fire even if no data arrives; the 500 ms
     * timer is started on the host handler.
     */
    protected void startProgressWatch() {
        lastProgressTime = System.currentTimeMillis();
        // 进度的查看添加到download线程里去
        EventBus.getInstance().runOn(host.getHandler(),
                new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        timer.startSafe(500, false);
                    }
                });
    }

    /**
     * 开始start，下载
     */
    @Override
    public void onStart(Cancelable request) {
        // The event is passed to HttpNotifier with this listener; the notifier decides how it
        // reaches the listener methods.
        HttpNotifier.notifySuccess(this, request);
    }

    /**
     * 停止stop
     */

    protected void stopTask() {
        // Unlike autoStop, the listener is not told; the task is dropped and the state cleared on
        // the host handler.
        KwLog.logInfo(tag, "stop");
        reset();
    }

    /**
     * 请求开始回调，拿到文件总大小
     */
    @Override
    public void onRetry(Cancelable request, int totalSize, HttpResult httpResult) {
        // Runs when the response starts. It records the time to first response, stores and
        // forwards the status, checks space for the whole file, creates the temp file if needed,
        // and reports Start on the first attempt only.
        LogHelper.error("Tag", "IHttpNotifyStart totalSize: " + totalSize);

        connectTime = System.currentTimeMillis() - requestStartTime;
        final CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "IHttpNotifyStart tempTask==null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            currentStep = Step.FAILED;
            processSteps();
            return;
        }

        String tmp = tempTask.tempPath;
        if (TextUtils.isEmpty(tmp)) {
            KwLog.logInfo(tag, "IHttpNotifyStart tempTask.tempPath==null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            currentStep = Step.FAILED;
            processSteps();
            return;
        }
        LogHelper.error(tag, "IHttpNotifyStart result: " + httpResult);
        setResult(httpResult);
        notifyResult(httpResult);
        LogHelper.error(tag, "down start");
        // 检查空间
        if (isSpaceInsufficient(totalSize)) {
            setErrorCode(DownloadDelegate.ErrorCode.NOSPACE);
            currentStep = Step.FAILED;
            processSteps();
            return;
        }

        if (tempFile == null || !tempFile.exists()) {
            tempFile = DownloadRouter.INSTANCE.createFile(tempTask.getSourceType(), tmp, tempTask.downType, totalSize);
        }

        if (tempTask.delegate != null) {
            if (retryTimes == 0) {
                int curSize = downloadedBytes;
                // Data source is LOCAL_PART when bytes were already on disk from an earlier
                // session, and NET otherwise; bitrate is reported as 0 until anti-stealing has
                // supplied file info.
                DownloadDelegate.DataSrc datasrc = (curSize > 0 ?
                        DownloadDelegate.DataSrc.LOCAL_PART :
                        DownloadDelegate.DataSrc.NET);
                int bitrate = tempTask.antiStealInfo == null ? 0 : tempTask.bitrate;
                notifyStart(totalSize, curSize, bitrate, datasrc, antiStealingTime, connectTime);
            }
        }

        this.totalSize = totalSize;

        KwLog.logInfo("kuwolog", "测试播放 timer start");

        // Zeroing the samples and index makes the first speed values count from this response
        // rather than from a previous one.
        for (int i = 0; i < 5; i++) {
            speedSamples[i] = 0;
        }
        speedIndex = 0;
    }

    /**
     * Only these types are sent through the proxy on retry in startRequest.
     */
    protected boolean isStreamType(CacheTaskInfo task) {
        return task.downType == DownloadProxy.DownType.PLAY
                || task.downType == DownloadProxy.DownType.SONG
                || task.downType == DownloadProxy.DownType.RADIO;
    }

    /**
     * 无效sid通知，同一首歌只通知一次
     */
    @Override
    public void onInvalidSid(final InvalidSidType type, final CacheFileQuality info, boolean invalid) {
        // Reported once per song id across all instances; a song without music keeps the previous
        // id and is always reported.
        CacheTaskInfo tempTask = task;
        if (tempTask != null && tempTask.delegate != null) {
            Music music = tempTask.music;
            if (music != null && music.rid == lastInvalidSongId) {
                return;
            }
            lastInvalidSongId = music != null ? music.rid : lastInvalidSongId;
            notifyDelegate(new Notifier() {
                @Override
                public void onNotify() {
                    try {
                        int code = info != null ? info.code : 0;
                        // The task field is read again when the notifier runs, not the task
                        // captured above.
                        task.delegate.AntiStealing_InvalidSid(type.ordinal(), code);
                    } catch (Throwable e) {
                        LogHelper.exception(tag, e);
                    }
                }
            });
        }
    }

    /**
     * 反盗链完成回调
     */
    @Override
    public void onAntiStealingFinished(AntiStealingRequest t, boolean success, String message,
                         CacheFileQuality fi, long antiStealingTime_) {
        // On success this fills the task with the resolved URL, name, bitrate, try range and key.
        // It then checks again for a usable complete cache at the real bitrate, and otherwise
        // prepares a temp path and downloads. On failure it picks the most specific error code.
        antiStealingTime = antiStealingTime_;
        LogHelper.error(tag, "onAntiStealingFinished success downloadcore ");
        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "onAntiStealingFinished tempTask==null");
            return;
        }
        HttpResult result = t.getHttpResult();
        if (result != null) {
            errorExtraInfo = new ErrorExtraInfo();
            KwLog.logInfo(tag, "onAntiStealingFinished setHttpResult: " + t.getHttpResult() + " ,message:" + message);
            // The listener's message is stored on the request's HttpResult so failure reports
            // carry it.
            result.message  = message;
            errorExtraInfo.setHttpResult(result);
            setResult(result);
        }

        if (success) {

            LogHelper.error(tag, "playProcess ->  请求防盗链成功 Antistealing success: " + fi.url + " antiStealingTime:" + antiStealingTime);
            tempTask.antiStealInfo = fi;   //存储文件存储名、quality
            tempTask.url = UrlUtils.toDownloadUrl(fi.url);
            tempTask.songName = fi.songName;

            tempTask.bitrate = fi.bitrate;  //文件的真实码率
            tempTask.music.tryEnd = fi.getTryEnd();
            tempTask.music.tryStart = fi.getTryStart();
            // The key for this song, bitrate and name is saved before any download so a later read
            // of the file can use it.
            EKeyUtil.saveEKey(fi.ekey, tempTask.music.rid, tempTask.bitrate, tempTask.songName);


            MusicQuality targetQuality = tempTask.quality; // 目标音乐类型

            // Third-party music skips the cache checks below and always downloads into a fresh
            // strategy temp path.
            if (tempTask.music.getSourceType() == 5) { // 第三方播放
                tempTask.tempPath = tempTask.strategy.createTempPath(tempTask);
                currentStep = Step.REALDOWNLOAD;
                processSteps();
                return;
            }

            int playFlux = ServiceHub.getCacheMgr().getPlayFluxMode();
            if (tempTask.downType == DownloadProxy.DownType.PLAY) { // 在线播放
                if (playFlux == 1) { // 优先使用已下载的歌曲
                    DownloadCacheManager.DownloadSongInfo info = DownloadCacheManager.getDownloadSong(tempTask.music.rid, 24);
                    if (info != null) {
                        MusicQuality quality = QualitySettings.fromBitrate(info.bitrate);
                        if (hasEquity(tempTask.music, quality)) {
                            tempTask.tempPath = info.path;
                            tempTask.bitrate = info.bitrate;
                            tempTask.songName = DownloadCacheManager.getCacheKeyName(tempTask.tempPath);
                            totalSize = (int) FileUtils2.getFileSize(tempTask.tempPath);
                            if (totalSize > 0) {
                                Step step = finishDownload();
                                if (step == Step.NOTIFYSUCCESS) {
                                    tempTask.tempPath = tempTask.savePath;
                                    int fileSize = totalSize;
                                    notifyStart(fileSize, fileSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, antiStealingTime, 0);
                                    KwLog.logInfo(tag, "playProcess -> onAntiStealingFinished play 下载 优先 tempTask.tempPath" + tempTask.tempPath);
                                    currentStep = step;
                                    processSteps();
                                    return;
                                }
                            }
                        }
                    }
                } else if (playFlux == 2) { // 流畅流量
                    targetQuality = MusicQuality.FLUENT;
                }
            }
            // The search now includes the real bitrate returned by the server, which can differ
            // from the requested quality.
            DownloadCacheManager.DownloadSongInfo info = DownloadCacheManager.findCacheSong(tempTask.downType, targetQuality, tempTask.isTry, tempTask.music.rid, tempTask.bitrate);
            boolean hasCache = false;
            if (info != null) { // 缓存播放
                if (!tempTask.isTry) { // 非try听
                    if (tempTask.downType == DownloadProxy.DownType.PLAY) {
                        MusicQuality quality = QualitySettings.fromBitrate(info.bitrate); // 当前缓存的音质
                        if (playFlux == 3 && quality != null && tempTask.quality.ordinal() != quality.ordinal()) {
                            hasCache = false; // 极致流量忽略其他音质缓存
                        } else {
                            hasCache = hasEquity(tempTask.music, quality);
                        }
                        KwLog.logInfo(tag, "playProcess -> findFinishedFile 防盗链之后play == " + info.path + "  " + (quality == null ? "空" : quality));
                    } else if (tempTask.downType == DownloadProxy.DownType.SONG) {
                        MusicQuality quality = QualitySettings.fromBitrate(info.bitrate); // 当前缓存的音质
                        if (quality == null || tempTask.quality.ordinal() != quality.ordinal()) {
                            KwLog.logInfo(tag, "playProcess -> findFinishedFile 防盗链之后下载，存在缓存 音质不同 重新下载 ");
                            hasCache = false;
                        } else {
                            hasCache = true;
                            KwLog.logInfo(tag, "playProcess -> findFinishedFile 防盗链之后song == " + info.path);
                        }
                    }
                } else { // try听
                    // Unlike findFinishedFile, a try task accepts any found cache here without
                    // checking the stored try range.
                    hasCache = true;
                    KwLog.logInfo(tag, "playProcess -> findFinishedFile 防盗链之后TRY == " + info.path);
                }
            } else {
                KwLog.logInfo(tag, "playProcess -> findFinishedFile 防盗链之后没有找到缓存");
            }
            // 是否找到缓存
            if (hasCache) {
                tempTask.tempPath = info.path;
                tempTask.bitrate = info.bitrate;
                tempTask.songName = DownloadCacheManager.getCacheKeyName(tempTask.tempPath);
                totalSize = (int) FileUtils2.getFileSize(tempTask.tempPath);
                if (totalSize > 0 && finishDownload() != Step.FAILED) {
                    tempTask.tempPath = tempTask.savePath;
                    int fileSize = totalSize;
                    notifyStart(fileSize, fileSize, tempTask.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL, antiStealingTime, 0);
                    currentStep = Step.NOTIFYSUCCESS;
                } else {
                    KwLog.logError(tag, "playProcess ->" +
                            StringUtils.format("findFinishedFile task totalSize:%s Step:%s",
                                    totalSize,
                                    currentStep) +
                            "Step.FAILED");
                    currentStep = Step.FAILED;
                }
            } else {
                // 删除无用的缓存
                deleteStaleCache(tempTask);

                String curTempPath = DownloadCacheManager.buildCachePath(tempTask);
                if (TextUtils.isEmpty(curTempPath)) {
                    curTempPath = tempTask.strategy.createTempPath(tempTask);
                }

                // 品质改变，删除旧的文件
                if (!TextUtils.isEmpty(tempTask.tempPath) && !curTempPath.equals(tempTask.tempPath)) {
                    DownloadCacheManager.deleteTempFile(tempTask.tempPath);
                }

                tempTask.tempPath = curTempPath;
                currentStep = Step.REALDOWNLOAD;
            }
        } else {
            KwLog.logError(tag, "playProcess ->  Antistealing failed");
            DownloadDelegate.ErrorCode errorcode = DownloadDelegate.ErrorCode.ANTISTEALING_FAILED;

            if (fi != null){
                if (fi.isTokenFailed()){
                    errorcode = DownloadDelegate.ErrorCode.CHECK_TOKEN_FAILED;
                }else if (fi.isInvalidSid()){
                    //SID失效
                    errorcode = DownloadDelegate.ErrorCode.CHECK_INVALID_SID;
                }else if (fi.isOverseasNoCopyright()){
                    errorcode = DownloadDelegate.ErrorCode.OVERSEAS_NOCOPYRIGHT;
                }else if (fi.isDisablePlayed()){
                    errorcode = DownloadDelegate.ErrorCode.ANTISTEAL_DISABLEPLAYED;
                }
            }
            setErrorCode(errorcode);
            currentStep = Step.FAILED;
        }
        processSteps();
    }

    @Override
    public boolean shouldDispatch() {
        // Whether callbacks are dispatched for this listener is decided by HttpNotifier.
        return HttpNotifier.shouldNotify(this);
    }

    @Override
    public void onProgress(Cancelable request, long total, long current) {
        HttpNotifier.notifyProgress(this, request, total, current);
    }

    /**
     * 请求状态回调
     */

    @Override
    public void onFailed(Cancelable request, HttpResult httpResult) {
        // Stores and forwards the response status without changing the step.
        KwLog.logInfo(tag, "IHttpNotifyStatus: " + httpResult);
        setResult(httpResult);
        notifyResult(httpResult);
    }

    /**
     * 请求完成回调
     */

    @Override
    public void onFinish(Cancelable request, HttpResult httpResult) {
        LogHelper.log("Tag", "IHttpNotifyFinish");
        LogHelper.error(tag, "down finish ip " + IpHolder.serverIp +  " local ip: " + IpHolder.getLocalIp() + " type:" + NetworkUtils.getNetworkType() + " statuscode: " + httpResult.code + " url302:" + httpResult.url302 + " url: " + httpResult.url);
        CacheTaskInfo tmpTask = task;
        if (tmpTask == null) {
            KwLog.logInfo(tag, "IHttpNotifyFinish tempTask==null");
            return;
        }
        // A downloaded body that looks like text, such as an error page, is deleted and sent
        // through the failure path, so it can be retried once.
        if (!checkData()) {
            FileUtils2.deleteFile(tmpTask.tempPath);
            LogHelper.log(tag, "IHttpNotifyFinish checkData fail");
            onSuccess2(request, httpResult);
        } else {
            setResult(httpResult);
            errorExtraInfo = new ErrorExtraInfo();
            KwLog.logInfo(tag, "IHttpNotifyFinish setHttpResult: " + this.httpResult);
            errorExtraInfo.setHttpResult(httpResult);
            // Clearing the request and watch time stops further progress and timeout handling
            // before DOWNFINISH moves the file.
            httpRequest = null;
            lastProgressTime = 0;

            currentStep = Step.DOWNFINISH;
            // 统计cdn请求
            ServiceLevelLog.Builder kit = new ServiceLevelLog.Builder("CDN_REQUEST")
                    .setHttpResult(httpResult).setType(task.downType.name()).setErrorDesc(httpResult.errorDescribe);
            Music m = task.music;
            ServiceLevelLog.send(kit.setSongId(m != null ? m.rid : 0));
            processSteps();
        }

    }

    /**
     * 发出下载请求
     */
    protected Step startRequest(int continuePos) {
        // Opens the asynchronous download from continuePos into the temp path. The first attempt
        // goes direct. The retry, when retryTimes is 1 and the type is a stream type, goes through
        // the proxy.
        CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logError(tag, "playProcess -> _realDownload -> tempTask == null");
            setErrorCode(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        requestStartTime = System.currentTimeMillis();
        lastProgressTime = 0;
        boolean needProxy = false;

        if (downloadOffset == 0) { // 无偏移量，下载
            if (retryTimes == 1 && isStreamType(tempTask)) {
                needProxy = true;
            }
            httpRequest = new HttpClient(needProxy);
            httpRequest.setHandler(host.getHandler());
            CommandWord word = getCommandWord(tempTask);

            if (needProxy) { // 重试时，用代理
                // On the proxy path the Host header carries the original host and the original URL
                // is attached, while the request itself goes to the proxy URL.
                ResuaProxyUtils.ResuaProxy resuaProxy = ResuaProxyUtils.getResuaProxy(task.url);
                httpRequest.setHeader("Host", resuaProxy.originalHost);
                httpRequest.setProxyType(resuaProxy.proxyUrl, ProxyType.RESUA_PROXY);
                httpRequest.setHost(resuaProxy.originalHost);
                httpRequest.setOriginalUrl(true, tempTask.url);
                KwLog.logDebug(tag, "playProcess ->  _realDownload -> 正在播放代理地址:" + resuaProxy);
                httpRequest.asyncDownload(resuaProxy.proxyUrl, continuePos, task.tempPath, word, this);
            } else {
                KwLog.logInfo(tag, "playProcess ->  _realDownload -> asyncDownload:" + tempTask.url);
                // 发出下载请求，continuePos表示下载断点
                httpRequest.asyncDownload(tempTask.url, continuePos, tempTask.tempPath, word, this);
            }

            // 启动进度监控
            startProgressWatch();
        }
        return Step.WAITING;
    }

    /**
     * 下载数据进度回调
     */
    @Override
    public void onData(Cancelable request, int totalSize, int currentSize, byte[] data, int size) {
        // Ignores data while the app is exiting, after reset, or when the reported size has not
        // changed since the last call.
        if (App.isExiting()) {
            return;
        }
        final CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            return;
        }

        // 进度没有变化时跳过
        if (lastUpdateSize == currentSize) {
            KwLog.logInfo(tag, "IHttpNotifyProgress currentSize == lastUpdateCurrentSize");
            return;
        }

        ProgressRecorder.Companion.getInstance().record(tempTask, tempFile, currentSize, totalSize);

        lastUpdateSize = currentSize;
        downloadedBytes = currentSize;

        // Below 5 percent, or below 25 percent for try tasks, each data callback reports progress
        // directly. Above it, the timer takes over. With 1000000 total bytes, a normal task
        // switches after 50000 bytes and a try task after 250000.
        if (currentSize * 20 > totalSize && (tempTask == null
                || !tempTask.isTry || currentSize * 4 > totalSize)) { // 超过5%后由计时器通知进度
            if (timer != null && !timer.isRunning() && httpRequest != null) {
                timer.start(100);
            }
            return;
        }

        notifyDownloadProgress();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Responses go through HttpNotifier, which dispatches them to this listener's callbacks.
        HttpNotifier.notifyResponse(this, call, response);
    }

    @Override
    public void onException(Call call, IOException e) {
        // Transport exceptions are handed to HttpNotifier as failures for this listener.
        HttpNotifier.notifyFailure(this, call, e);
    }

    @Override
    public void onTimerTick(KwTimer timer) {
        // Progress is reported before the timeout check, so the speed tested by checkTimeout
        // includes this tick's sample.
        notifyDownloadProgress();
        checkTimeout();
    }

    /**
     * 检查下载的内容是否为网页等错误数据
     *
     */
    protected boolean checkData() {
        // Reads up to the first 50 bytes of the temp file as text. Any occurrence of "html",
        // "http" or "style" marks the data as invalid. A missing task, or an error while reading,
        // counts as valid.
        final CacheTaskInfo tempTask = task;
        if (tempTask == null) {
            KwLog.logInfo(tag, "notifyDelegate tempTask == null");
            return true;
        }
        try {
            FileInputStream is = new FileInputStream(new File(tempTask.tempPath));
            try {
                String content = IoUtils.readString(is, Math.min(is.available(), 50)).toString();
                LogHelper.log(tag, "checkData head is " + content);

                if (content.indexOf("html") != -1) {
                    return false;
                } else if (content.indexOf("http") != -1) {
                    return false;
                } else if (content.indexOf("style") != -1) {
                    return false;
                }

            } finally {
                is.close();
            }
        } catch (Throwable e) {
            KwLog.logErrorWithThrowable(tag, " m:checkData ", e);
        }
        return true;
    }

    /**
     * 在下载线程中重置状态
     */
    protected void reset() {
        // All clearing is posted to the host handler so it runs on the same thread as the request
        // callbacks and the timer. retryTimes and the speed state are left for start and onRetry
        // to set.
        EventBus.getInstance().runOn(host.getHandler(),
                new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        KwLog.logInfo(tag, "clear");
                        timer.stop();
                        lastProgressTime = 0;
                        if (httpRequest != null) {
                            httpRequest.cancel();
                            httpRequest = null;
                        }
                        if (antiStealingTask != null) {
                            antiStealingTask.cancel();
                        }
                        CacheTaskInfo tempTask = task;
                        if (tempTask != null) {
                            tempTask.isRunning = false;
                            // isRunning is cleared on the task object before the field drops it,
                            // so other holders of the task see it stopped.
                            task = null;
                        }
                        tempFile = null;
                        // The error code goes back to SUCCESS, and the error extra info and HTTP result are cleared.
                        // The next failure must set its own code.
                        setError(DownloadDelegate.ErrorCode.SUCCESS, null);
                        httpResult = null;
                        totalSize = 0;
                        downloadedBytes = 0;
                        currentStep = Step.WAITING;
                        isActive = false;
                    }
                });
    }

    /**
     * Wraps one delegate callback so notifyDelegate can run it directly or on the task's handler.
     */
    interface Notifier {
        void onNotify();
    }
}
