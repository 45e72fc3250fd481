/*
 * Keeps one process-wide proxy between the music download manager and the native file server. It
 * starts a download task and receives the task's callbacks through an internal listener. It then
 * registers the growing temp file with the file server, so a player can read it through a local
 * URL while it is still downloading. The current track's path, lengths, quality, task id and
 * caller callback live in fields shared by all methods, and each start call first runs cancelAll
 * to release the previous track's file and task. Songs whose download hit a network error are
 * remembered and restarted when playback begins.
 */
package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.base.util.PocoFileChecker;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;

import java.util.HashMap;
import java.util.Map;

import event.EventBus;
import event.EventType;
import threading.ThreadMessageHandler;
import player.listener.EmptyPlayerListener;

/**
 * 播放文件的代理
 */
public final class PlayFileProxy {
    /**
     * Created eagerly; getInstance returns this object, and building it registers the play-state
     * listener on the event bus.
     */
    private static PlayFileProxy instance = new PlayFileProxy();
    /** 防盗滴答总长度 */
    private long antiStealingTime;
    /** 防盗滴答已经播放了的时间 */
    private long realDownloadTime;
    /**
     * Last progress value that was logged; used only to throttle the test-playback log line in the
     * progress callback.
     */
    int lastProgress; // 测试播放使用
    /** 下载的音乐 */
    private Music music;
    /** 音源 */
    private int qualityCode;
    /** 是否为电台歌曲的下载 */
    private boolean isRadio;
    /**
     * Path of the temp file registered with the file server; when null or empty, cancelAll skips
     * delFile and the progress callback does nothing.
     */
    private String currentFile;
    private String url;
    /**
     * Full size and bytes downloaded so far, handed to FileServerJNI.setFile and updateFile to
     * tell the server how much of the file is readable.
     */
    private int totalLen;
    private int currentLen;
    private ThreadMessageHandler handler;
    /**
     * Id returned by addTask for the current task; callbacks carrying another id belong to an
     * earlier task and are dropped, and zero means there is no task to cancel.
     */
    private int downTaskId;
    /**
     * Set from the callback's type in onDownloadStarted and to the TYPE_2496 ordinal in
     * startPlayFile; read by cancelAll.
     */
    private int downTypeOrdinal;
    private DownloadDelegate.DataSrc dataSrc;
    private DownloadDelegate downloadCallback;
    /**
     * True from a start call until prepareFile runs; while true, the next usable progress or
     * success callback registers the file instead of updating it.
     */
    private boolean waitingSetFile;
    private MusicQuality quality;
    private DownTaskStep downTaskStep;
    /**
     * Song id to error name for downloads that ended with NET_ERROR or NO_NET; while non-empty,
     * prepareFile does nothing and a playing event calls retryFailedDownload. Cleared by the init
     * methods and after onDownloadStarted prepares a file.
     */
    private Map<Long, String> failedCodes = new HashMap<Long, String>();

    public enum DownTaskStep {
        /** 还没开始任务 */
        NOTSTART,
        /** 开始下载，DownloadManager.addTask */
        STARTDOWN,
        /** 开始回调DownloadDelegate.onDownloadStarted */
        CALLBACK_DOWNSTART,
        /** 在下载中的回调 DownloadDelegate.DownloadDelegate_Progress */
        CALLBACK_PROGRESS,
        /** 开启任务成功回调DownloadDelegate.onDownloadFinished */
        CALLBACK_SUCCESS,
        /** 开启任务失败回调DownloadDelegate.onDownloadFinished */
        CALLBACK_FIAL;
    }

    /**
     * Listener given to DownloadManager.addTask; each callback checks the task id, updates the
     * shared fields, updates the file server, then forwards to downloadCallback.
     */
    private DownloadDelegate downloadListener = new DownloadDelegate() {

        @Override
        public void AntiStealing_InvalidSid(int id, int downTaskID) {
            try {
                // Exceptions from the caller's callback, including a null callback after
                // cancelAll, are printed and swallowed.
                downloadCallback.AntiStealing_InvalidSid(id, downTaskID);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        @Override
        public void DownloadDelegate_Progress(int id, int downTaskID, int totalLen, int current, float speed) {
            AppLog.logInfo("PlayFileProxy", StringUtils.format("DownloadDelegate_Progress downTaskID:%s id:%s totalLen:%s current:%s speed:%s", downTaskId, id, totalLen,
                    current, speed));
            // 忽略上一次的任务的回调
            if (downTaskId != id) {
                return;
            }
            downTaskStep = DownTaskStep.CALLBACK_PROGRESS;
            // current如果值为0，忽略该轮回调
            if (current > 0 && !TextUtils.isEmpty(currentFile)) {
                // Log测试播放
                if (current > 0 && lastProgress != current) {
                    int divideInt = MathUtils.divideInt(totalLen, current);
                    if (divideInt > 10) {
                        lastProgress = current;
                        AppLog.logInfo("PlayFileProxy", "测试播放 DownloadDelegate_Progress downTaskID: " + downTaskId + " id: " + id + "totalLen" + totalLen + "current:"
                                + current + "speed" + speed + "waitingSetFile:" + waitingSetFile);
                    }
                }
                // Stored before branching so prepareFile or updateFile sees the latest byte count.
                currentLen = current;
                // The first usable progress after a start registers the file and reports
                // onDownloadStarted; later rounds only extend the readable length and forward the
                // progress, so the registering round itself is not forwarded.
                if (waitingSetFile) {
                    if (currentFile != null) {
                        prepareFile(downTaskID);
                    }
                } else {
                    AppLog.logInfo("PlayFileProxy", "updateFile: " + current);
                    if (downTaskID == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                        FileServerJNI.updateFile(currentFile, currentLen);
                    } else {
                        FileServerJNI.updateFile(currentFile, current);
                    }
                    downloadCallback.DownloadDelegate_Progress(id, downTaskID, totalLen, current, speed);
                }
            }
        }

        @Override
        public void DownloadDelegate_NotifyResult(int id, ErrorExtraInfo errorExtraInfo) {
            // 忽略上一次的任务的回调
            if (downTaskId != id) {
                return;
            }
            try {
                downloadCallback.DownloadDelegate_NotifyResult(id, errorExtraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registers currentFile with the file server and reports onDownloadStarted to the caller
        // with the server URL and stored sizes. It clears waitingSetFile first, so later progress
        // callbacks take the update path even when it returns early.
        private void prepareFile(int downType) {
            waitingSetFile = false;
            if (!TextUtils.isEmpty(currentFile)) {
                // A recorded network failure blocks registration, and nothing is reported to the
                // caller in that case.
                if (failedCodes.size() > 0) {
                    return;
                }
                String fileName = FileUtils.getFileName(currentFile);
                if (downType == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                    if (TextUtils.isEmpty(currentFile)) {
                        return;
                    }
                    // This branch registers the file with an empty key and null extra.
                    FileServerJNI.setFile(currentFile, fileName, totalLen, currentLen, "", null, 2);
                    downloadCallback.onDownloadStarted(0, downType, FileServerJNI.getUrl(currentFile), currentFile, totalLen, currentLen, qualityCode, dataSrc, antiStealingTime,
                            realDownloadTime);
                } else {
                    AppLog.logInfo("PlayFileProxy", "currentFile: " + currentFile + " totalLen: " + totalLen + " currentLen: " + currentLen);
                    int actualLen = totalLen;
                    // 是否是poco文件
                    boolean isPoco = PocoFileChecker.isPocoFile(currentFile);
                    AppLog.logInfo("PlayFileProxy", "isKwPoco: " + (isPoco ? 1 : 0));
                    if (TextUtils.isEmpty(currentFile)) {
                        return;
                    }

                    // Stays empty unless the quality is encrypted, so unencrypted files are
                    // registered without a key.
                    String key = "";
                    // The cache-name suffix is used for the key only when the file server reports
                    // no format.
                    String cacheKey = DownloadCacheManager.getCacheKeyName(currentFile);
                    if (TextUtils.isEmpty(cacheKey)) {
                        // 有的缓存文件没后缀
                        cacheKey = "aac";
                    }
                    // 是否是加密的文件
                    if (MusicQuality.isEncryptedQuality(qualityCode)) {
                        // 从FileServer获取文件格式
                        String format = FileServerJNI.getFormat(currentFile);
                        // Prefers the format detected by the file server; an empty result falls
                        // back to rid, quality and the cache-name suffix.
                        if (TextUtils.isEmpty(format)) {
                            key = EKeyUtil.getEKey(music.rid, qualityCode, cacheKey);
                        } else {
                            key = EKeyUtil.getEKey(music.rid, format);
                        }
                    }
                    
                    // The key itself is never logged, only whether one exists.
                    AppLog.logInfo("PlayFileProxy", "playProcess -> 测试播放 setFile eky：" + "\n" + (TextUtils.isEmpty(key) ? "" : "***")+"antiStealingTime:"+antiStealingTime+" realDownloadTime:"+realDownloadTime);
                    FileServerJNI.setFile(currentFile, fileName, actualLen, currentLen, key, null, -1);
                    downloadCallback.onDownloadStarted(0, downType, FileServerJNI.getUrl(currentFile), currentFile, totalLen, currentLen, qualityCode, dataSrc, antiStealingTime,
                            realDownloadTime);
                }
            }
        }

        // Copies the task's file, URL, sizes, quality and source into the shared fields. It
        // registers the file at once only if the file exists and already has bytes. For example,
        // haveDown 0 leaves registration to the first non-zero progress.
        @Override
        public void onDownloadStarted(int id, int downTaskID, String url, String tempPath, int filesize, int haveDown, int quality, DataSrc dataSrc, long antiTime,
                long playTime) {
            AppLog.logInfo("PlayFileProxy", "playProcess -> DownloadDelegate_Start downTaskID: " + downTaskId + " id: " + id + "tempPath: " + tempPath + "url: " + url
                    + "currentLen:" + haveDown + " antiStealingTime:"+antiTime+" realDownloadTime:"+playTime);
            // 忽略上一次的任务的回调
            if (downTaskId != id) {
                return;
            }
            antiStealingTime = antiTime;
            realDownloadTime = playTime;
            downTaskStep = DownTaskStep.CALLBACK_DOWNSTART;
            PlayFileProxy.this.currentFile = tempPath;
            PlayFileProxy.this.url = url;
            PlayFileProxy.this.totalLen = filesize;
            PlayFileProxy.this.currentLen = haveDown;
            PlayFileProxy.this.qualityCode = quality;
            PlayFileProxy.this.dataSrc = dataSrc;
            PlayFileProxy.this.downTypeOrdinal = downTaskID;
            if (FileUtils2.isFileValid(tempPath) && haveDown > 0) {
                prepareFile(downTaskID);
                // The failure record is cleared only after prepareFile, so a record present here
                // still blocks this registration.
                failedCodes.clear();
            }
        }

        @Override
        public void onDownloadFinished(int id, int downTaskID, ErrorCode errcode, String path, int quality, ErrorExtraInfo errorExtraInfo) {
            AppLog.logInfo("PlayFileProxy", "playProcess -> DownloadDelegate_Finish downTaskID: " + downTaskId + " id: " + id);
            // 忽略上一次的任务的回调
            if (downTaskId != id) {
                return;
            }
            if (errcode == ErrorCode.SUCCESS) {
                // The final length is read from the finished file on disk, so the server then
                // treats the whole file as readable.
                int filesize = (int) FileUtils2.getFileSize(path);
                PlayFileProxy.this.currentLen = filesize;
                downTaskStep = DownTaskStep.CALLBACK_SUCCESS;
                // When no non-zero progress arrived before completion, the finished file is
                // registered at its final path.
                if (waitingSetFile) {
                    PlayFileProxy.this.currentFile = path;
                    prepareFile(downTaskID);
                } else {
                    if (!TextUtils.isEmpty(currentFile)) {
                        if (downTaskID == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                            FileServerJNI.updateFile(currentFile, currentLen);
                        } else {
                            FileServerJNI.updateFile(currentFile, currentLen);
                        }
                    }
                }
            } else {
                downTaskStep = DownTaskStep.CALLBACK_FIAL;
                // Only network errors are recorded for retry; other failures are just forwarded.
                if ((errcode == ErrorCode.NET_ERROR) || (errcode == ErrorCode.NO_NET)) {
                    if (music != null) {
                        failedCodes.put(music.rid, errcode.toString());
                    }
                }
            }
            // The caller hears of both success and failure.
            downloadCallback.onDownloadFinished(id, downTaskID, errcode, path, quality, errorExtraInfo);
        }
    };

    public PlayFileProxy() {
        DownTaskStep step = DownTaskStep.NOTSTART;
        
        // On each switch to playing, restarts the download that failed on a network error, if one
        // is recorded.
        EventBus.getInstance().register(EventType.PLAY_STATE, new EmptyPlayerListener() {
            @Override
            public void onPlayingChanged(boolean playing, boolean buffering) {
                super.onPlayingChanged(playing, buffering);
                if (playing) {
                    // 开始播放时重试上次因网络失败的下载
                    if (failedCodes.size() > 0) {
                        retryFailedDownload();
                    }
                }
            }

        });
    }

    public static PlayFileProxy getInstance() {
        return instance;
    }

    /***
     * 重试上一次下载失败的任务
     */
    private void retryFailedDownload() {
        if (music != null) {
            // 重置currentFile
            currentFile = null;
            if (music.fileType == 1) {
                startDownload(music, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, downloadCallback);
            } else if (music.fileType == 3) {
                startDownload(music, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, downloadCallback);
            } else {
                startNetDownload(music, isRadio, quality, downloadCallback);
            }
        }
    }

    /*
     * ================================================================ 独自播放功能start
     * ================================================================
     */
    /**
     * 独自使用FileServer(代理的源文件，参数固定)
     */
    public static String startLocalAlone(String path, String key, String extra) {
        // Touches neither the proxy's fields nor the current track. The file is registered with
        // downloaded length equal to its size, so it is readable at once. Returns null for an
        // invalid or zero-length file.
        if (!FileUtils2.isFileValid(path)) {
            return null;
        }
        // 文件大小
        int filesize = (int) FileUtils2.getFileSize(path);
        if (filesize == 0) {
            return null;
        }
        String fileName = FileUtils.getFileName(path);
        AppLog.logInfo("PlayFileProxy", "startLocalAlone -> startLocal fileName: " + fileName + " fileSize: " + filesize + " ekey: " + (TextUtils.isEmpty(key) ? "" : "***"));
        FileServerJNI.setFile(path, fileName, filesize, filesize, key, extra, -1);
        String url = FileServerJNI.getUrl(path);
        AppLog.logInfo("PlayFileProxy", "startLocalAlone -> startLocal url: " + url);
        return url;
    }

    public static void cancelAlone(String path) {
        AppLog.logInfo("PlayFileProxy", "cancelAlone -> filePath: " + path);
        // 关闭服务器上该路径的文件
        if (!TextUtils.isEmpty(path)) {
            FileServerJNI.delFile(path);
        }
    }

    /*
     * ================================================================ 独自播放功能end
     * ================================================================
     */

    /**
     * 当前歌曲的后台下载这否在，range范围内
     */
    public boolean isWithinRange(float startRatio, float endRatio) {
        // Delegates to the MUSIC group's download manager, which holds the current song's task.
        return DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).isWithinRange(startRatio, endRatio);
    }

    /*
     * ================================================================ P2P的部分start
     * ================================================================
     */
    /**
     * 初始化FileServer
     */
    public void initNetPlay(ThreadMessageHandler handler) {
        // The stored handler supplies the message source for addTask, so this or initPlayer must
        // run before startDownload or startNetDownload. It also resets recorded failures.
        this.handler = handler;
        FileServerJNI.init(0);
        failedCodes.clear();
        LogHelper.info("PlayFileProxy", "playctrl play net music and start net");
    }

    public void initPlayer(ThreadMessageHandler handler) {
        this.handler = handler;
        FileServerJNI.init(0);
        failedCodes.clear();
        LogHelper.info("PlayFileProxy", "playctrl play net music and start net");
    }

    /**
     * downTypeOrdinal is set before the checks, so it holds the TYPE_2496 ordinal even when null
     * is returned. A valid file is registered as fully downloaded and kept as currentFile, so the
     * next cancelAll removes it.
     */
    public String startPlayFile(String fileName, String carModel) {
        cancelAll();// 先取消上一首
        int openus = DownloadProxy.DownType.TYPE_2496.ordinal();
        downTypeOrdinal = openus;
        if (!FileUtils2.isFileValid(fileName)) {
            return null;
        }
        int filesize = (int) FileUtils2.getFileSize(fileName);
        if (filesize == 0) {
            return null;
        }
        String fName = FileUtils.getFileName(fileName);
        AppLog.logInfo("PlayFileProxy", "fileName: " + fName + " fileSize: " + filesize);
        FileServerJNI.setFile(fileName, fName, filesize, filesize, "", null, 2);
        this.currentFile = fileName;
        return FileServerJNI.getUrl(fileName);
    }

    /**
     * 开始本地文件播放
     * 
     * @param filePath 文件路径
     * @param key ekey
     * @param format 格式
     */
    public String startLocalPlay(String filePath, String key, String format) {
        cancelAll();// 先取消上一首
        if (!FileUtils2.isFileValid(filePath)) {
            return null;
        }
        // 文件大小
        int filesize = (int) FileUtils2.getFileSize(filePath);
        if (filesize == 0) {
            return null;
        }
        String fName = FileUtils.getFileName(filePath);
        AppLog.logInfo("PlayFileProxy", "playProcess -> startLocal fileName: " + fName + " fileSize: " + filesize + " ekey: " + (TextUtils.isEmpty(key) ? "" : "***"));
        // The caller's key and format go straight to the server, with the full size as both total
        // and downloaded length.
        FileServerJNI.setFile(filePath, fName, filesize, filesize, key, format, -1);
        String url = FileServerJNI.getUrl(filePath);
        AppLog.logInfo("PlayFileProxy", "playProcess -> startLocal url: " + url);
        return url;
    }

    /**
     * Order matters: cancel the previous track, store callback, music and quality, set
     * waitingSetFile, then add the task. The returned id becomes downTaskId, so callbacks from
     * earlier tasks are dropped.
     */
    public void startDownload(Music music, DownloadProxy.DownType downType, MusicQuality quality, DownloadDelegate download) {
        cancelAll();// 先取消上一首
        AppLog.logInfo("PlayFileProxy", "quality:" + quality);
        downloadCallback = download;
        this.music = music;
        this.quality = quality;
        waitingSetFile = true;
        DownTaskStep step = DownTaskStep.STARTDOWN;
        downTaskId = DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, downType, quality, downloadListener, handler.getMessageSource());
    }

    public void startNetDownload(Music music, boolean isRadio, MusicQuality quality, DownloadDelegate download) {
        cancelAll();// 先取消上一首
        downloadCallback = download;
        this.music = music;
        this.isRadio = isRadio;
        this.quality = quality;
        waitingSetFile = true;
        DownTaskStep step = DownTaskStep.STARTDOWN;
        // Radio songs use the RADIO type, all others PLAY.
        DownloadProxy.DownType downType = isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY;
        AppLog.logInfo("PlayFileProxy", "playProcess -> startNet -> 添加代理任务" + music.name + " quality：" + quality + " downType:" + downType);
        downTaskId = DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, downType, quality, downloadListener, handler.getMessageSource());
    }

    /**
     * Removes the registered file, cancels the task, zeroes the task id and drops the callback.
     * music, quality and isRadio are kept, so retryFailedDownload can reuse them.
     */
    public void cancelAll() {
        AppLog.logInfo("PlayFileProxy", " m:cancel");
        if (!TextUtils.isEmpty(currentFile)) {
            if (downTypeOrdinal == DownloadProxy.DownType.TYPE_2496.ordinal()) {
                FileServerJNI.delFile(currentFile);
            } else {
                FileServerJNI.delFile(currentFile);
            }
            currentFile = null;
        }
        if (downTaskId > 0) {
            DownloadManager.cancelTask(downTaskId);
            downTaskId = 0;
        }
        downloadCallback = null;
        DownTaskStep step = DownTaskStep.NOTSTART;
    }
    
}
