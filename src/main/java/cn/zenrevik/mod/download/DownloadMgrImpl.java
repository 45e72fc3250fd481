/*
 * Queues song downloads, runs them one at a time through the music downloader, and keeps the
 * unfinished, finished and local song lists in step with the results. A request enters through
 * playMusic, which checks the song against the unfinished and finished lists and runs the charge
 * check. It then adds, continues or replaces a task, and startNextTask hands the first Waiting
 * task to the downloader. The downloader reports back through onDownloadStarted,
 * DownloadDelegate_Progress and onDownloadFinished, and each callback is matched against
 * currentTask by id. init loads the saved unfinished songs as Paused tasks and attaches the
 * network listener that release detaches.
 */
package cn.zenrevik.mod.download;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.HomeRecommendView;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownloadTaskManager;
import cn.zenrevik.service.PlayDelegate;

import app.charge.LocalFileMgr;
import app.charge.MusicChargeManager;
import app.callback.PlayErrorListener;
import debug.MusicDebugUtil;
import download.DownloadTask;
import listmgr.ListManagerHolder;
import player.listener.EmptyPlayerListener;
import playlist.PlaylistView;
import prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import event.EventType;
import event.EventBus;

import listener.MusicOpListener;

/**
 * Serves as the downloader's callback, since it passes itself to addTask, and as the list view
 * over the download tasks.
 */
public class DownloadMgrImpl extends DownloadDelegate implements PlaylistView {
    /**
     * These lists come from the list manager on first use; methods reload them while they are
     * still null, because init may not have run or the manager may have returned null.
     */
    private MusicList unfinishedList = null;
    private MusicList finishedList = null;
    /**
     * Counts tasks handed to the downloader and not yet stopped or finished. The start guards keep
     * it at 0 or 1, so only one download runs at a time.
     */
    private int downloadingCount = 0;
    /**
     * The task the downloader is working on; downloader callbacks carrying any other id are
     * ignored.
     */
    private DownloadTask currentTask = null;
    /**
     * Wall-clock milliseconds when the current download reported its start, used for downloadTime;
     * 0 means unset.
     */
    private long startTime = 0;
    /**
     * Guards the changes to downloadingCount in startInnerTask and decreaseDownloadingCount.
     */
    private final Object lock = new Object();
    /**
     * Network observer: when the wifi-only preference is on and a change reports a non-wifi
     * network, every task is paused, though Failed tasks keep their state because pauseInnerTask
     * skips them.
     */
    private EmptyPlayerListener wifiListener = new EmptyPlayerListener() {
        @Override
        public void onPlayingChanged(boolean isPlaying, boolean isWifi) {
            if (PreferenceHelper.getBooleanValue("", "audition_use_only_wifi_enable", false) && !isWifi) {
                DownloadMgrImpl.this.pauseAllTasks();
            }
        }
    };

    /**
     * Tasks are kept in the order they were added; startNextTask scans from the front, so the
     * earliest added Waiting task runs first.
     */
    private final ArrayList<DownloadTask> taskList = new ArrayList<>();

    public int getTaskCount() {
        ArrayList<DownloadTask> arrayList = this.taskList;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    /**
     * Runs after the charge check passes for a song not yet in the unfinished list. It puts the
     * song at the front of that list and appends a Waiting task. If the list holds an entry at the
     * returned index, the task is pointed at that entry, so later updates reach the stored object.
     * Returns 0 on success and a negative value when the song is null, the list is missing or the
     * list manager refuses the add; no task is created in those cases.
     */
    private int continueAddNewTask(final Music music, MusicQuality musicQuality) {
        if (music == null) {
            KwLog.logError("DownloadMgrImpl", "continueAddNewTask ERROR song is null");
            return -1;
        }
        KwLog.logInfo("DownloadMgrImpl", "continueAddNewTask song : " + music.name + ", " + music.rid);
        if (this.unfinishedList == null) {
            this.unfinishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        if (this.unfinishedList == null) {
            KwLog.logError("DownloadMgrImpl", "continueAddNewTask ERROR unFinishedList is null");
            return -1;
        }
        // A negative index from the list manager goes straight back to the caller, which reports
        // it as code 112.
        int index = ListManagerHolder.getListMgr().addMusicToFront(this.unfinishedList.getName(), music);
        if (index < 0) {
            return index;
        }
        DownloadTask waitingTask = createWaitingTask(music, musicQuality);
        this.taskList.add(waitingTask);
        KwLog.logInfo("DownloadMgrImpl", "[loadTasks] continueAddNewTask add:" + waitingTask.music.rid);
        if (index < this.unfinishedList.size()) {
            Music listMusic = this.unfinishedList.getMusicAt(index);
            waitingTask.music = listMusic;
            listMusic.downQuality = musicQuality;
            // The size is reset so that progress is worked out again once the downloader reports
            // the real length.
            listMusic.totalSize = 0L;
        }
        // The start attempt, the persisted counter, the count notification and the log happen only
        // on this success path.
        startNextTask();
        addDownloadCount(1);
        notifyTaskCountChanged();
        logIndividualDownload(waitingTask);
        return 0;
    }

    /**
     * Maps downloader error codes onto the player error codes that notifyErrorCode understands;
     * any code not listed becomes OTHERDOWNERR.
     */
    private PlayDelegate.ErrorCode convertErrorCode(DownloadDelegate.ErrorCode errorCode) {
        switch (errorCode) {
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case LIMIT_SPACE:
                return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case OTHERS:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    /**
     * Looks up a song by rid in the finished list, loading that list if needed. Returns null when
     * the list is missing or the rid is absent, and the bound check rejects an index the list
     * cannot serve.
     */
    private Music findFinishedMusic(long rid) {
        if (this.finishedList == null) {
            this.finishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        MusicList musicList = this.finishedList;
        if (musicList == null) {
            return null;
        }
        int index = musicList.indexOfRid(rid);
        if (index != -1 && index < this.finishedList.size()) {
            return this.finishedList.getMusicAt(index);
        }
        return null;
    }

    /**
     * Linear search of taskList by song rid that returns the first match, or null; it logs each
     * rid it passes.
     */
    private DownloadTask getTask(long rid) {
        Iterator<DownloadTask> it = this.taskList.iterator();
        while (it.hasNext()) {
            DownloadTask task = it.next();
            KwLog.logInfo("DownloadMgrImpl", "getTask rid: " + task.music.rid);
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    /**
     * A Failed task keeps its state. Any other task, even one that is only Waiting, becomes
     * Paused. The downloader is stopped only for the current Preparing or Downloading task.
     */
    private final void pauseInnerTask(DownloadTask task) {
        if (task.state != DownloadState.Failed) {
            stopInnerTask(task);
            task.state = DownloadState.Paused;
            notifyTaskChanged(task);
        }
    }

    /**
     * Rebuilds tasks from the saved unfinished list, each one Paused with the quality stored on
     * the song, so nothing restarts until it is resumed. It appends without clearing taskList;
     * getItems calls it only when taskList is empty and unfinishedList is null.
     */
    private void loadTasks() {
        if (this.unfinishedList == null) {
            this.unfinishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        MusicList musicList = this.unfinishedList;
        if (musicList != null) {
            Iterator<Music> it = musicList.iterator();
            while (it.hasNext()) {
                Music music = it.next();
                DownloadTask task = createTask(music, music.downQuality, DownloadState.Paused);
                if (task != null) {
                    KwLog.logInfo("DownloadMgrImpl", "[loadTasks] 加载下载任务列表 add:" + task.music.rid);
                    this.taskList.add(task);
                }
            }
        }
    }

    private DownloadTask createWaitingTask(Music music, MusicQuality musicQuality) {
        return createTask(music, musicQuality, DownloadState.Waiting);
    }

    /**
     * Builds a task in the given state and, as a side effect, writes the quality onto the song.
     * Progress comes from the song's saved sizes: 512 of 2048 bytes gives 0.25, and a total of 0
     * leaves progress at 0 instead of dividing by zero.
     */
    private DownloadTask createTask(Music music, MusicQuality musicQuality, DownloadState downloadState) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.music = music;
        music.downQuality = musicQuality;
        downloadTask.state = downloadState;
        downloadTask.progress = 0.0f;
        downloadTask.quality = musicQuality;
        long totalSize = music.totalSize;
        if (totalSize != 0) {
            downloadTask.progress = ((float) music.downloadedSize) / ((float) totalSize);
        }
        return downloadTask;
    }

    /**
     * Sends a result code and message for a song to download observers asynchronously. playMusic
     * uses 0 for added, -1 already downloading, -2 already finished, -3 invalid or vinyl song, -8
     * task missing and 112 for a list error.
     */
    private void notifyTaskResult(final Music music, final int code, final String message) {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_DOWNLOAD, new EventBus.EventCallback<MusicOpListener>() {
            @Override
            public void call() {
                ob.onMusicOperation(music, code, message);
            }
        });
    }

    /**
     * The count is read before the callback is built and is passed to onMusicRemoved
     * synchronously.
     */
    private void notifyTaskCountChanged() {
        final int taskCount = getTaskCount();
        EventBus.getInstance().syncNotify(EventType.OBSERVER_DOWNLOAD, new EventBus.EventCallback<MusicOpListener>() {
            @Override
            public void call() {
                ob.onMusicRemoved(taskCount);
            }
        });
    }

    /**
     * Turns a player error code into the numeric code and message sent to observers. Success and
     * most download errors get codes 100 to 110, purchase and resource refusals get -4 to -10, and
     * network errors share -11. Unlisted codes get -4 with a generic retry message.
     */
    private void notifyErrorCode(Music music, PlayDelegate.ErrorCode errorCode) {
        int code = -4;
        String message = "网络异常";
        switch (errorCode) {
            case SUCCESS:
                code = 100;
                message = "下载成功";
                break;
            case NETWORK_ERROR_ANTISTEALING:
                code = 101;
                message = "获取歌曲链接失败";
                break;
            case IO_ERROR:
                code = 102;
                message = "本地读写错误";
                break;
            case NO_SDCARD:
                code = 103;
                message = "SD卡异常";
                break;
            case LIMIT_SPACE_DOWNERR:
                code = 104;
                message = "超出下载空间限制";
                break;
            case NO_SPACE:
                code = 105;
                message = "SD卡存储空间已满";
                break;
            case ONLYWIFI:
                code = 106;
                message = "仅WIFI状态可下载";
                break;
            case OTHERDOWNERR:
                code = 107;
                message = "其他未知下载错误";
                break;
            case NO_COPYRIGHT_LOCATION:
                code = 108;
                message = "所在区域无版权";
                break;
            case NEED_TS_VIP:
                code = 109;
                message = "需要购买听书vip";
                break;
            case NEED_SUPER_VIP:
                code = 110;
                message = "需要超级会员";
                break;
            case NOCOPYRIGHT:
                code = -4;
                message = "没有版权";
                break;
            case NEED_VIP:
                code = -5;
                message = "需要购买vip";
                break;
            case NEED_SING_SONG:
                code = -6;
                message = "需要购买单曲";
                break;
            case NEED_ALBUM:
                code = -7;
                message = "需要购买专辑";
                break;
            case ERROR_INVALID:
                code = -8;
                message = "音乐资源无效";
                break;
            case NOT_ENOUGH:
                code = -9;
                message = "下载点数已用完";
                break;
            case FETCH_SOURCE_FAILD:
                code = -10;
                message = "获取音质资源失败";
                break;
            case CHARGE_TIMEOUT:
                message = "网络超时，请稍后重试";
                // falls through to take the network error code
            case NETWORK_ERROR:
            // These three keep the initial network message set above; CHARGE_TIMEOUT arrives here
            // with its own timeout message.
            case NO_NETWORK:
            case NETWORK_ERROR_DOWNERR:
                code = -11;
                break;
            default:
                code = -4;
                message = "出错啦，请稍后重试";
                break;
        }
        notifyTaskResult(music, code, message);
    }

    /**
     * Progress and state changes both go out as onMusicUpdated, synchronously on the calling
     * thread.
     */
    private void notifyProgress(final DownloadTask task) {
        EventBus.getInstance().syncNotify(EventType.OBSERVER_DOWNLOAD, new EventBus.EventCallback<MusicOpListener>() {
            @Override
            public void call() {
                ob.onMusicUpdated(task);
            }
        });
    }

    private void notifyTaskChanged(final DownloadTask task) {
        EventBus.getInstance().syncNotify(EventType.OBSERVER_DOWNLOAD, new EventBus.EventCallback<MusicOpListener>() {
            @Override
            public void call() {
                ob.onMusicUpdated(task);
            }
        });
        DownloadState downloadState = task.state;
        if (downloadState == DownloadState.Finished || downloadState == DownloadState.Failed) {
            Music music = task.music;
            if (music != null) {
                String name = music.name;
                String artist = music.artist;
                String album = music.album;
                long rid = music.rid;
                String psrc = music.psrc;
            }
        }
    }

    /**
     * Puts a paused or failed task back to Waiting and tries to start it; it runs at once only if
     * no other download holds the slot.
     */
    private void restartTask(DownloadTask task, boolean z) {
        LogHelper.info("DownloadMgrImpl", "realStartTask 下载：startTask");
        task.state = DownloadState.Waiting;
        notifyTaskChanged(task);
        startNextTask();
    }

    /**
     * Adds count to the persisted download_add_count preference by reading and then writing it;
     * release resets it to 0.
     */
    private void addDownloadCount(int count) {
        PreferenceHelper.setIntValue("download", "download_add_count", PreferenceHelper.getIntValue("download", "download_add_count", 0) + count, true);
    }

    /**
     * Builds one pipe-separated KEY:value record for a finished or failed download and sends it as
     * a DOWN_MUSIC log. Does nothing when the task or its song is null.
     */
    private void logDownloadInfo(DownloadDelegate.ErrorCode errorCode, ErrorExtraInfo errorExtraInfo, DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        Music music = downloadTask.music;
        if (music == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // ERROR_CODE is 0 for success and for no net, no SD card, no space and wifi-only, and -1
        // for the rest; it is forced to 0 whenever KpkUtil.isKpkMode() is false.
        int errorValue = (errorCode == DownloadDelegate.ErrorCode.SUCCESS || errorCode == DownloadDelegate.ErrorCode.NO_NET || errorCode == DownloadDelegate.ErrorCode.NO_SDCARD || errorCode == DownloadDelegate.ErrorCode.NOSPACE || errorCode == DownloadDelegate.ErrorCode.ONLYWIFI) ? 0 : -1;
        if (!KpkUtil.isKpkMode()) {
            errorValue = 0;
        }
        sb.append("ERROR_CODE:");
        sb.append(errorValue);
        sb.append("|");
        sb.append("SUBCODE:");
        // SUBCODE is the error's enum ordinal, or 0 when err is null.
        sb.append(errorCode == null ? 0 : errorCode.ordinal());
        sb.append("|");
        sb.append("NA:");
        sb.append(downloadTask.music.name);
        sb.append("|");
        sb.append("AR:");
        sb.append(downloadTask.music.artist);
        sb.append("|");
        sb.append("AL:");
        sb.append(downloadTask.music.album);
        sb.append("|");
        sb.append("BR:");
        sb.append(downloadTask.bitrate);
        sb.append("|");
        sb.append("RID:");
        sb.append(downloadTask.music.rid);
        sb.append("|");
        sb.append("SPEED:");
        sb.append(downloadTask.avgSpeed);
        sb.append("|");
        sb.append("PSRC:");
        sb.append(downloadTask.music.psrc);
        sb.append("|");
        sb.append("SONGTYPE:");
        sb.append("1");
        sb.append("|");
        sb.append("DOWNTIME:");
        sb.append(downloadTask.downloadTime);
        sb.append("|");
        sb.append("SPEED:");
        sb.append(downloadTask.avgSpeed);
        sb.append("|");
        sb.append("FISIZE:");
        sb.append(downloadTask.music.downloadedSize);
        sb.append("|");
        sb.append("QUALITY:");
        sb.append(downloadTask.quality);
        sb.append("|");
        sb.append("FMT:");
        sb.append(downloadTask.music.format);
        sb.append("|");
        sb.append("SUB_ID:");
        sb.append(downloadTask.music.subId);
        sb.append("|");
        sb.append("PTYPE:");
        sb.append(downloadTask.music.isSpecialPType() ? 3 : 1);
        sb.append("|");
        // audioType 1 is checked before songType, so a song with audioType 1 logs LONGAUDIO even
        // when its songType is 1.
        Music taskMusic = downloadTask.music;
        if (1 == taskMusic.audioType) {
            sb.append("SUBTYPE:");
            sb.append("LONGAUDIO");
        } else if (taskMusic.songType == 1) {
            sb.append("SUBTYPE:");
            sb.append("VINYL");
        } else if (taskMusic.songType == 3) {
            sb.append("SUBTYPE:");
            sb.append("501");
        } else {
            sb.append("SUBTYPE:");
            sb.append("MUSIC");
        }
        String psrc = music.psrc;
        // Search fields are added only when the song's source contains either search marker.
        // Values stored on the song win over the current session values from SearchConvertLog, and
        // an empty group is written as default.
        if (psrc != null && (psrc.contains("搜索") || music.psrc.contains("Search"))) {
            String keyword = SearchConvertLog.getInstance().getKey();
            if (!TextUtils.isEmpty(music.keyword)) {
                keyword = music.keyword;
            }
            sb.append("|");
            sb.append("keyword:");
            sb.append(keyword);
            sb.append("|");
            String searchNum = SearchConvertLog.getInstance().getSnum();
            if (!TextUtils.isEmpty(music.searchNum)) {
                searchNum = music.searchNum;
            }
            sb.append("SNUM:");
            sb.append(searchNum);
            sb.append("|");
            String searchNo = SearchConvertLog.getInstance().getSearchNo();
            if (!TextUtils.isEmpty(music.searchNo)) {
                searchNo = music.searchNo;
            }
            sb.append("SEARCHNO:");
            sb.append(searchNo);
            sb.append("|");
            String searchGroup = music.searchGroup;
            if (TextUtils.isEmpty(searchGroup)) {
                searchGroup = "default";
            }
            sb.append("searchgroup:");
            sb.append(searchGroup);
            sb.append("|");
            String searchMode = SearchConvertLog.getInstance().getSearchModeName();
            if (!TextUtils.isEmpty(music.searchMode)) {
                searchMode = music.searchMode;
            }
            sb.append("SEARCHMODE:");
            sb.append(searchMode);
        }
        // With extra details, SERVERIP falls back to the CDN IP when the server IP is empty;
        // without them the record still ends with HTTPCODE 0 and RESPONSE_CODE 200.
        if (errorExtraInfo != null) {
            sb.append("|");
            sb.append("ERROR_DESC:");
            sb.append(errorExtraInfo.getErrorDescribe());
            sb.append("|");
            sb.append("MP_ERRDESC:");
            sb.append(errorExtraInfo.getNativeMpError());
            sb.append("|");
            sb.append("EXCEPTION_TYPE:");
            sb.append(errorExtraInfo.getException());
            String host2 = HttpUtil.getHost2(errorExtraInfo.getUrl());
            sb.append("|");
            sb.append("HTTPHOST:");
            sb.append(host2);
            sb.append("|");
            sb.append("HTTPCODE:");
            sb.append(errorExtraInfo.getCode());
            sb.append("|");
            sb.append("RESPONSE_CODE:");
            sb.append(errorExtraInfo.getResponse_code());
            sb.append("|");
            sb.append("COMPONENT_TYPE:");
            sb.append(errorExtraInfo.describeContents());
            sb.append("|");
            sb.append("HOSTIP:");
            sb.append(errorExtraInfo.getCdnIP());
            sb.append("|");
            sb.append("SERVERIP:");
            sb.append(!TextUtils.isEmpty(errorExtraInfo.getServerIp()) ? errorExtraInfo.getServerIp() : errorExtraInfo.getCdnIP());
            sb.append("|");
            sb.append("HTTPURL:");
            sb.append(errorExtraInfo.getUrl());
        } else {
            sb.append("|");
            sb.append("HTTPCODE:");
            sb.append(0);
            sb.append("|");
            sb.append("RESPONSE_CODE:");
            sb.append(200);
        }
        LogHelper.logRealMsg(LogDef.LogType.DOWN_MUSIC.name(), sb.toString(), 0);
    }

    /**
     * Sends a short recommendation download log unless the isIndividualLogShow preference is off;
     * songs with rid 0 or less are skipped.
     */
    private void logIndividualDownload(DownloadTask downloadTask) {
        if (PreferenceHelper.getBooleanValue("appconfig", "isIndividualLogShow", true)) {
            Music music = downloadTask.music;
            if (music == null || music.rid <= 0) {
                return;
            }
            HomeRecommendView.sendLog(LogDef.LogType.RD_DOWNLOAD_MUSIC.name(), "RID:" + downloadTask.music.rid + "|NA:" + downloadTask.music.name + "|AR:" + downloadTask.music.artist + "|AL:" + downloadTask.music.album, 0);
        }
    }

    /**
     * Hands a task to the downloader unless one is already running. The id returned by addTask is
     * stored on the task so callbacks can be matched. The task becomes current and Preparing, and
     * the count reaches 1, which blocks further starts until stopInnerTask or onDownloadFinished
     * lowers it.
     */
    private void startInnerTask(DownloadTask task) {
        synchronized (this.lock) {
            if (this.downloadingCount >= 1) {
                KwLog.logInfo("DownloadMgrImpl", "[startInnerTask] 已有正在下载的任务，等待");
                return;
            }
            LogHelper.info("DownloadMgrImpl", "[startInnerTask] 向缓存模块发消息开始下载,当前歌曲：" + task.music.name);
            task.id = DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).addTask(task.music, DownloadProxy.DownType.SONG, task.quality, this, null);
            this.currentTask = task;
            task.state = DownloadState.Preparing;
            notifyTaskChanged(task);
            this.downloadingCount++;
            KwLog.logInfo("DownloadMgrImpl", "[startInnerTask] after downloadingCount++：" + this.downloadingCount);
        }
    }

    /**
     * Starts the first Waiting task in taskList order when nothing is downloading; if no task is
     * Waiting, nothing starts. This first count check is made outside the lock, and startInnerTask
     * repeats it inside the lock.
     */
    private void startNextTask() {
        if (this.downloadingCount >= 1) {
            KwLog.logInfo("DownloadMgrImpl", "[startNextTask] 已有正在下载的任务，等得");
            return;
        }
        Iterator<DownloadTask> it = this.taskList.iterator();
        DownloadTask waitingTask = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DownloadTask task = it.next();
            if (task.state == DownloadState.Waiting) {
                waitingTask = task;
                break;
            }
            KwLog.logDebug("DownloadMgrImpl", "[startNextTask] 开始下一个下载任务 state not waiting:" + task.state);
        }
        if (waitingTask != null) {
            startInnerTask(waitingTask);
        }
        KwLog.logDebug("DownloadMgrImpl", "[startNextTask] 开始下一个下载任务");
    }

    /**
     * Acts only when the task is the current one and is Preparing or Downloading.
     */
    private void stopInnerTask(DownloadTask task) {
        DownloadTask downloadTask = this.currentTask;
        if (downloadTask != null && task.id == downloadTask.id && (task.state == DownloadState.Downloading || task.state == DownloadState.Preparing)) {
            KwLog.logDebug("DownloadMgrImpl", "[stopInnerTask] 向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
            DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).stopTask(task.id);
            // The count and currentTask are cleared together, so a later startNextTask can hand
            // the next Waiting task to the downloader.
            decreaseDownloadingCount();
            this.currentTask = null;
        }
    }

    private void decreaseDownloadingCount() {
        synchronized (this.lock) {
            this.downloadingCount--;
            KwLog.logInfo("DownloadMgrImpl", "[decreaseDownloadingCount] after downloadingCount--：" + this.downloadingCount);
        }
    }

    /**
     * Pauses the given task, which changes nothing for a Failed task, then starts the next Waiting
     * task so the slot is reused; always returns true.
     */
    @Override
    public final boolean containsItem(DownloadTask task) {
        LogHelper.info("DownloadMgrImpl", "下载：pauseTask");
        pauseInnerTask(task);
        startNextTask();
        return true;
    }

    /**
     * Resumes or starts a task by passing its song and quality to playMusic, so the same list and
     * charge checks apply; a task without song or quality is only logged.
     */
    @Override
    public final void setItemSelected(DownloadTask downloadTask, boolean isJumpToPlayer) {
        LogHelper.info("DownloadMgrImpl", "下载：startTask");
        if (downloadTask != null && downloadTask.music != null && downloadTask.quality != null) {
            playMusic(downloadTask.music, downloadTask.quality, isJumpToPlayer);
        } else {
            LogHelper.log("DownloadMgrImpl", "下载：startTask task null");
        }
    }

    /**
     * Stores the total length on the song and saves the song to the unfinished list. It marks the
     * task Downloading and keeps the bitrate for the log. startTime is set here, so downloadTime
     * counts from this start callback rather than from queueing.
     */
    @Override
    public final void onDownloadStarted(int taskId, int status, String url, String savePath, int totalLen, int startLen, int bitrate, DownloadDelegate.DataSrc dataSrc, long startPos, long endPos) {
        LogHelper.error("DownloadMgrImpl", "DownloadDelegate_Start curTask " + taskId);
        DownloadTask downloadTask = this.currentTask;
        if (downloadTask != null && downloadTask.id == taskId) {
            Music music = downloadTask.music;
            music.totalSize = totalLen;
            downloadTask.state = DownloadState.Downloading;
            this.unfinishedList.update(music);
            this.startTime = System.currentTimeMillis();
            this.currentTask.bitrate = bitrate;
            LogHelper.error("DownloadMgrImpl", "DownloadDelegate_Start curTask " + taskId + " " + MusicDebugUtil.toDebugString(this.currentTask.music));
            notifyTaskChanged(this.currentTask);
        }
    }

    /**
     * Updates the current task's downloaded bytes, speed and progress, for example 300 of 1200
     * gives 0.25; with totalLen 0 the previous progress stays.
     */
    @Override
    public final void DownloadDelegate_Progress(int taskId, int status, int totalLen, int currentLen, float speedMbs) {
        DownloadTask downloadTask = this.currentTask;
        if (downloadTask != null && downloadTask.id == taskId) {
            LogHelper.error("DownloadMgrImpl", "DownloadDelegate_Progress curTask " + taskId + " totalLen: " + totalLen + " current: " + currentLen);
            DownloadTask runningTask = this.currentTask;
            runningTask.music.downloadedSize = (long) currentLen;
            runningTask.speed = speedMbs;
            if (totalLen != 0) {
                runningTask.progress = ((float) currentLen) / totalLen;
            }
            notifyProgress(runningTask);
        }
    }

    /**
     * Handles the end of the current download. On success it fills in timing and speed, moves the
     * song from the unfinished list to the front of the local and finished lists, registers it
     * with LocalFileMgr and drops the task. On failure the task stays in taskList as Failed and
     * observers get the mapped error. In both cases the slot is released and the next Waiting task
     * starts.
     */
    @Override
    public final void onDownloadFinished(int taskId, int status, DownloadDelegate.ErrorCode err, String savePath, int downType, ErrorExtraInfo extra) {
        KwLog.logInfo("DownloadMgrImpl", "DownloadDelegate_Finish curTask " + taskId + ", err: " + err + ", savePath: " + savePath + (this.currentTask == null ? ", curTask is null" : ", curTask.id: " + this.currentTask.id));
        DownloadTask downloadTask = this.currentTask;
        boolean removed = false;
        if (downloadTask != null && downloadTask.id == taskId) {
            if (err == DownloadDelegate.ErrorCode.SUCCESS) {
                if (this.startTime > 0) {
                    downloadTask.downloadTime = System.currentTimeMillis() - this.startTime;
                    this.startTime = 0L;
                }
                DownloadTask finishedTask = this.currentTask;
                long downloadTime = finishedTask.downloadTime;
                // avgSpeed is total size divided by milliseconds, truncated to int, then
                // multiplied by 1000: 3,000,000 bytes in 6000 ms gives 500 and then 500000. With
                // no measured time the total size itself is used.
                if (downloadTime <= 0) {
                    finishedTask.downloadTime = 0L;
                    finishedTask.avgSpeed = (int) finishedTask.music.totalSize;
                } else {
                    finishedTask.avgSpeed = ((int) (finishedTask.music.totalSize / downloadTime)) * 1000;
                }
                Music music = finishedTask.music;
                music.downloadedSize = music.totalSize;
                music.filePath = savePath;
                finishedTask.progress = 1.0f;
                finishedTask.state = DownloadState.Finished;
                IListMgr listMgr = ListManagerHolder.getListMgr();
                listMgr.removeMusic("download.unfinish", this.currentTask.music);
                ListType listType = ListType.LIST_LOCAL_ALL;
                MusicList list = listMgr.getMusicListByName(listType.getListName());
                // If the song is already among the local songs, that stored entry takes the new
                // quality, size, format and path and moves to the front; otherwise the downloaded
                // song object is inserted at position 0.
                int localIndex = list.indexOfRid(this.currentTask.music.rid);
                boolean hasLocalFile = DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).syncCheckHasLocalFile(this.currentTask.music, MusicQuality.AUTO);
                if (hasLocalFile) {
                    KwLog.logInfo("DownloadMgrImpl", "DownloadDelegate_Finish syncCheckHasLocalFile: " + hasLocalFile + "quality: " + this.currentTask.music.downQuality);
                }
                if (localIndex != -1 && localIndex < list.size()) {
                    Music localMusic = list.getMusicAt(localIndex);
                    Music downloadedMusic = this.currentTask.music;
                    localMusic.downQuality = downloadedMusic.downQuality;
                    localMusic.downloadedSize = downloadedMusic.downloadedSize;
                    localMusic.format = downloadedMusic.format;
                    localMusic.filePath = downloadedMusic.filePath;
                    Music.LocalFileState localFileState = Music.LocalFileState.EXIST;
                    listMgr.addMusicToFront(listType.getListName(), localMusic);
                } else {
                    listMgr.addMusicAt(listType.getListName(), this.currentTask.music, 0);
                }
                if (this.finishedList == null) {
                    this.finishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_FINISHED);
                }
                // The log record is written before the finished list is changed.
                logDownloadInfo(err, extra, this.currentTask);
                // The same update-or-insert rule applies to the finished list; a newly inserted
                // song is marked with the EXIST local file state.
                int finishedIndex = this.finishedList.indexOfRid(this.currentTask.music.rid);
                if (finishedIndex != -1 && finishedIndex < this.finishedList.size()) {
                    Music finishedMusic = this.finishedList.getMusicAt(finishedIndex);
                    Music downloadedMusic = this.currentTask.music;
                    finishedMusic.downQuality = downloadedMusic.downQuality;
                    finishedMusic.downloadedSize = downloadedMusic.downloadedSize;
                    finishedMusic.format = downloadedMusic.format;
                    finishedMusic.filePath = downloadedMusic.filePath;
                    Music.LocalFileState finishedFileState = Music.LocalFileState.EXIST;
                    listMgr.addMusicToFront("download.finish", finishedMusic);
                } else {
                    Music newFinishedMusic = finishedTask.music;
                    newFinishedMusic.localFileState = Music.LocalFileState.EXIST;
                    listMgr.addMusicAt("download.finish", newFinishedMusic, 0);
                }
                LocalFileMgr.getInstance().addDownloadedMusic(this.currentTask.music);
                // Only success removes the task, so only success sends the task count notification
                // below.
                removed = this.taskList.remove(this.currentTask);
            } else {
                logDownloadInfo(err, extra, downloadTask);
                DownloadTask failedTask = this.currentTask;
                failedTask.state = DownloadState.Failed;
                notifyErrorCode(failedTask.music, convertErrorCode(err));
            }
            // The count is lowered and currentTask cleared before startNextTask; otherwise its
            // guard would still see the slot as taken.
            decreaseDownloadingCount();
            notifyTaskChanged(this.currentTask);
            this.currentTask = null;
            startNextTask();
            if (removed) {
                notifyTaskCountChanged();
            }
        }
    }

    /**
     * Attaches the network listener, fetches both download lists and loads the saved unfinished
     * songs as Paused tasks; downloads expect this to have run.
     */
    @Override
    public final void init() {
        EventBus.getInstance().attach(EventType.OBSERVER_NETWORK, this.wifiListener);
        this.finishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_FINISHED);
        this.unfinishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_UNFINISHED);
        loadTasks();
    }

    /**
     * Resets the persisted add counter and detaches the network listener; tasks and lists are left
     * as they are.
     */
    @Override
    public final void release() {
        PreferenceHelper.setIntValue("download", "download_add_count", 0, false);
        EventBus.getInstance().detach(EventType.OBSERVER_NETWORK, this.wifiListener);
    }

    /**
     * Returns the finished download list, not the unfinished one, and loads it on first use.
     */
    @Override
    public final MusicList getMusicList() {
        if (this.finishedList == null) {
            this.finishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        return this.finishedList;
    }

    /**
     * Deletes a task in any state. It stops the downloader when this is the current task, drops
     * the task, deletes its download file through the downloader and removes the song from the
     * unfinished list. Then it starts the next Waiting task; always returns true.
     */
    @Override
    public final boolean removeItem(DownloadTask item) {
        LogHelper.info("DownloadMgrImpl", "下载：deleteTask");
        stopInnerTask(item);
        this.taskList.remove(item);
        DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).deleteDownloadFile(item.music);
        if (this.unfinishedList != null) {
            ListManagerHolder.getListMgr().removeMusic(this.unfinishedList.getName(), item.music);
        }
        notifyTaskCountChanged();
        startNextTask();
        return true;
    }

    /**
     * A finished download leaves the downloaded list and the local songs ("local.all") and the file
     * its filePath names goes, as the batch delete of the downloads removes it; any other download
     * is removed as a task (removeItem).
     */
    @Override
    public final boolean deleteTask(DownloadTask item) {
        if (item.state != DownloadState.Finished) {
            return removeItem(item);
        }
        boolean removed = ListManagerHolder.getListMgr().removeMusic(getMusicList().getName(), item.music);
        ListManagerHolder.getListMgr().removeMusic(ListType.LIST_LOCAL_ALL.getListName(), item.music);
        DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).deleteDownloadFile(item.music);
        FileUtils2.deleteFile(item.music.filePath);
        notifyTaskCountChanged();
        return removed;
    }

    /**
     * Pauses every task in turn; it starts nothing afterwards, since each task that is not Failed
     * is now Paused.
     */
    public final boolean pauseAllTasks() {
        LogHelper.info("DownloadMgrImpl", "下载：pauseAllTasks");
        Iterator<DownloadTask> it = this.taskList.iterator();
        while (it.hasNext()) {
            pauseInnerTask(it.next());
        }
        return true;
    }

    /**
     * Returns a copy, so callers cannot change taskList; tasks are loaded lazily when none are
     * loaded and the unfinished list was never fetched.
     */
    @Override
    public final List<DownloadTask> getItems() {
        if (this.taskList.isEmpty() && this.unfinishedList == null) {
            KwLog.logWarn("DownloadMgrImpl", "[getAllTasks] loadTasks");
            loadTasks();
        }
        return new ArrayList<>(this.taskList);
    }

    /**
     * Switches an unfinished song to a new quality. If it is the current download, the downloader
     * task is stopped, its file deleted and a new downloader task added, and the new id is stored
     * on currentTask, so the slot and count stay as they were. Otherwise any downloaded data is
     * deleted. The stored entry is then reset, its task set back to Waiting unless Downloading,
     * and the entry saved to the unfinished list.
     */
    private void replaceTask(Music music, MusicQuality musicQuality, Music listMusic) {
        DownloadTask downloadTask = this.currentTask;
        if (downloadTask != null && downloadTask.music.rid == music.rid) {
            DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).stopTask(this.currentTask.id);
            DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).deleteDownloadFile(this.currentTask.music);
            listMusic.downQuality = musicQuality;
            listMusic.downloadedSize = 0L;
            listMusic.format = "";
            listMusic.totalSize = 0L;
            this.currentTask.id = DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).addTask(listMusic, DownloadProxy.DownType.SONG, musicQuality, this, null);
        } else if (listMusic.downloadedSize > 0) {
            DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).deleteDownloadFile(listMusic);
        }
        LogHelper.info("DownloadMgrImpl", "替换时music obj id is: " + listMusic.hashCode());
        listMusic.downQuality = musicQuality;
        listMusic.downloadedSize = 0L;
        listMusic.format = "";
        listMusic.totalSize = 0L;
        // The task is found by rid and pointed at the stored entry, with progress 0 and the new
        // quality.
        DownloadTask task = getTask(listMusic.rid);
        if (task != null) {
            task.music = listMusic;
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
            }
            task.progress = 0.0f;
            task.quality = musicQuality;
        }
        if (this.unfinishedList == null) {
            this.unfinishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        MusicList musicList = this.unfinishedList;
        if (musicList != null) {
            musicList.update(listMusic);
        }
        startNextTask();
        addDownloadCount(1);
    }

    /**
     * Entry point for a download request. Songs with an invalid id or songType 1 are refused with
     * -3. A song in the unfinished list is continued when the requested quality's ordinal is not
     * above the stored one, and replaced at the new quality otherwise. A finished song whose file
     * exists at a stored quality ordinal not below the request is refused with -2. Any other song
     * becomes a new task after the charge check.
     */
    @Override
    public final void playMusic(final Music music, final MusicQuality musicQuality, boolean isJumpToPlayer) {
        if (music == null || music.isIdInvalid()) {
            LogHelper.error("DownloadMgrImpl", "歌曲为空或者，id不大于0");
            notifyTaskResult(music, -3, "歌曲为空或者，id不大于0");
            return;
        }
        if (music.songType == 1) {
            KwLog.logInfo("DownloadMgrImpl", "黑胶歌曲不支持下载");
            notifyTaskResult(music, -3, "黑胶歌曲不支持下载");
            return;
        }
        KwLog.logInfo("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + musicQuality + " addTask");
        if (this.unfinishedList == null) {
            this.unfinishedList = ListManagerHolder.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        MusicList musicList = this.unfinishedList;
        if (musicList != null) {
            final int index = musicList.indexOfRid(music.rid);
            if (-1 != index && index < this.unfinishedList.size()) {
                Music unfinishedMusic = this.unfinishedList.getMusicAt(index);
                // A stored quality of null always leads to the replace path.
                if (unfinishedMusic.downQuality != null && musicQuality.ordinal() <= unfinishedMusic.downQuality.ordinal()) {
                    final Music continueMusic = unfinishedMusic;
                    KwLog.logInfo("DownloadMgrImpl", "continue task 歌曲 " + continueMusic.name + " " + continueMusic.rid + " " + continueMusic.downQuality);
                    final DownloadTask task = getTask(music.rid);
                    if (task != null) {
                        // A Downloading task is refused at once. A Waiting or Preparing task goes
                        // through the charge check, but onComplete leaves it alone because it is
                        // already queued or starting.
                        if (task.state == DownloadState.Downloading) {
                            notifyTaskResult(continueMusic, -1, "歌曲已经在下载了");
                        } else {
                            MusicChargeManager.chargeMusic(music, false, -1, new PlayErrorListener() {
                                @Override
                                public void onComplete() {
                                    KwLog.logInfo("DownloadMgrImpl", "continue task 歌曲 " + continueMusic.name + " " + continueMusic.rid + " " + continueMusic.downQuality + " continueAddHighQualityTask");
                                    DownloadTask downloadTask = task;
                                    DownloadState downloadState = downloadTask.state;
                                    // Only Paused and Failed tasks are restarted.
                                    if (downloadState == DownloadState.Paused || downloadState == DownloadState.Failed) {
                                        DownloadMgrImpl.this.restartTask(downloadTask, true);
                                    }
                                }

                                @Override
                                public void onError(PlayDelegate.ErrorCode error) {
                                    LogHelper.error("DownloadMgrImpl", "continue task 歌曲 " + continueMusic.name + " " + continueMusic.rid + " onCheckRefused " + error);
                                    DownloadMgrImpl.this.notifyErrorCode(continueMusic, error);
                                }
                            });
                        }
                    } else {
                        notifyTaskResult(continueMusic, -8, "找不到下载任务");
                        KwLog.logInfo("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + " task null ");
                    }
                } else {
                    // The caller's song takes the requested quality before the charge check, while
                    // the replacement works on the stored list entry.
                    music.downQuality = musicQuality;
                    final Music replacedMusic = unfinishedMusic;
                    MusicChargeManager.chargeMusic(music, false, -1, new PlayErrorListener() {
                        @Override
                        public void onComplete() {
                            KwLog.logInfo("DownloadMgrImpl", "歌曲 " + replacedMusic.name + " " + replacedMusic.rid + " " + replacedMusic.downQuality + " continueAddHighQualityTask");
                            DownloadMgrImpl.this.replaceTask(music, musicQuality, replacedMusic);
                            DownloadMgrImpl.this.notifyTaskResult(music, 0, "已添加");
                        }

                        @Override
                        public void onError(PlayDelegate.ErrorCode error) {
                            LogHelper.error("DownloadMgrImpl", "歌曲 " + replacedMusic.name + " " + replacedMusic.rid + " onCheckRefused " + error);
                            DownloadMgrImpl.this.notifyErrorCode(replacedMusic, error);
                        }
                    });
                }
                return;
            }
        }
        Music finishedMusic = findFinishedMusic(music.rid);
        if (finishedMusic != null) {
            // The file check uses AUTO quality. When the file is missing or the stored quality
            // ordinal is below the request, the finished entry's downloaded size is reset to 0 and
            // the request goes on as a new download.
            if (DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).syncCheckHasLocalFile(finishedMusic, MusicQuality.AUTO) && finishedMusic.downQuality.ordinal() >= musicQuality.ordinal()) {
                music.downQuality = finishedMusic.downQuality;
                LogHelper.error("DownloadMgrImpl", "歌曲 " + finishedMusic.name + " " + finishedMusic.rid + " 歌曲已经下载完成 ");
                notifyTaskResult(finishedMusic, -2, "歌曲已经下载完成");
                return;
            }
            finishedMusic.downloadedSize = 0L;
        }
        music.downQuality = musicQuality;
        MusicChargeManager.chargeMusic(music, false, -1, new PlayErrorListener() {
            @Override
            public void onComplete() {
                KwLog.logInfo("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + music.downQuality + " continueAddHighQualityTask");
                // A negative result from continueAddNewTask is reported to observers as code 112.
                if (DownloadMgrImpl.this.continueAddNewTask(music, musicQuality) >= 0) {
                    DownloadMgrImpl.this.notifyTaskResult(music, 0, "已添加");
                } else {
                    DownloadMgrImpl.this.notifyTaskResult(music, 112, "ListMgrError");
                }
            }

            @Override
            public void onError(PlayDelegate.ErrorCode error) {
                LogHelper.error("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + " onCheckRefused " + error);
                DownloadMgrImpl.this.notifyErrorCode(music, error);
            }
        });
    }
}
