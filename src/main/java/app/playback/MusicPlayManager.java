/*
 * Singleton that plays a PlayContent, either from a local file or through a network download task,
 * and prefetches a later track into the cache. play stores the content and play type. startPlay
 * then stops the current controller and checks storage, and continuePlay sends the content to
 * playLocal or playNet. contentPlayDelegate is created only in setDelegate; configPlayCtrl hands
 * it to the controller and the prefetch callback notifies it. startPrefetch queues a download with
 * downloadDelegate as its callback, and onDownloadFinished records or logs the file, clears
 * prefetchId and reports completion.
 */
package app.playback;

import android.os.RemoteException;

import playcache.CacheLoggerHolder;
import a9.PrefetchRecord;
import playcache.SessionHolder;
import app.manager.ServiceHub;
import c8.PlayDelegateListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CacheFileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.QualitySettings;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MusicPlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayerController;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.DownloadTaskManager;

public final class MusicPlayManager extends BasePlayCtrl implements ChargeRequest, ChargeResultWithMusics {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MusicPlayManager instance = new MusicPlayManager();
    private Music currentMusic;
    /**
     * Holds the last path a download callback reported, but only when DownloadCacheManager treats
     * that file as a cache file.
     */
    private String downloadedPath;
    private Music prefetchMusic = null;
    /**
     * A value of -1 means no prefetch task is outstanding; cancelPrefetch only acts when the value
     * is greater than -1.
     */
    private int prefetchId = -1;
    /**
     * Kept here so each controller set up later gets the same spectrum setting through
     * applyFftSetting.
     */
    private boolean fftDataEnabled = false;
    private ContentPlayDelegate contentPlayDelegate;
    /**
     * Set by play to 1 or 4 and compared in match.
     */
    private int playType;

    private PlayContent currentContent;

    private MusicPlayManager() {
        currentMusic = null;
        playType = 1;
        downloadedPath = null;
    }


    /**
     * An existing file always wins. Otherwise a positive id or contentType 7 goes to the network,
     * and anything else is reported as FILENOTEXIST. Example: a missing file with id 0 and
     * contentType 7 goes to playNet.
     */
    private void continuePlay(PlayContent playContent, boolean z, int i) {
        KwLog.logInfo("MusicPlayManager", "playProcess -> continuePlay -> continuePlay");
        if (FileUtils2.isFileExist(playContent.filePath)) {
            playLocal(playContent, z, i);
        } else if (playContent.id > 0 || playContent.contentType == 7) {
            playNet(playContent, z, i);
        } else {
            this.notifyError(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal());
            KwLog.logError("MusicPlayManager", "playProcess -> continuePlay -> path not exist and rid = 0");
        }
    }

    public static MusicPlayManager getInstance() {
        return instance;
    }


    /**
     * Callback for the prefetch tasks added in startPrefetch. prefetchFlag stays 0 and is passed
     * to shouldDownloadOnPlay.
     */
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        private int prefetchFlag = 0;

        @Override
        public void DownloadDelegate_Progress(int progress, int sumProgress, int status, int v3, float percent) {
        }

        @Override
        public void onDownloadStarted(int channelId, int downloadId, String source, String file, int bitrate, int status, int errorCode, DataSrc dataSrc, long downloaded, long total) {
            if (DownloadCacheManager.isCacheFile(file)) {
                downloadedPath = file;
            }
        }

        @Override
        public void onDownloadFinished(int channelId, int downloadId, ErrorCode errorCode, String filename, int extra, ErrorExtraInfo errorExtra) {
            if (errorCode == ErrorCode.SUCCESS && DownloadCacheManager.isCacheFile(filename)) {
                downloadedPath = filename;
            }
            // With download-when-play enabled, the finished file is saved as a PrefetchRecord with
            // its path, time, size, rid, and bitrate and format when known. Otherwise the cache
            // logger gets a start and end mark. If reading prefetchMusic throws, for example when
            // it is null, the record is still saved without the rid fields.
            if (shouldDownloadOnPlay(prefetchMusic, prefetchFlag)) {
                PrefetchRecord prefetchRecord = new PrefetchRecord();
                long currentTimeMillis = System.currentTimeMillis();
                prefetchRecord.setPath(filename);
                prefetchRecord.setTime(currentTimeMillis);
                prefetchRecord.setFileSize(FileUtils2.getFileSize(filename));
                try {
                    prefetchRecord.setRid(prefetchMusic.rid);
                    if (prefetchMusic.hasBitrateInfo()) {
                        prefetchRecord.setType(PrefetchRecord.FLAG_WITH_BITRATE);
                        prefetchRecord.setBitrate(prefetchMusic.bitrate);
                        prefetchRecord.setFormat(prefetchMusic.format);
                    } else {
                        prefetchRecord.setType(PrefetchRecord.FLAG_PLAIN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SessionHolder.getInstance().save(prefetchRecord);
            } else {
                CacheLoggerHolder.logger.markStart(filename);
                CacheLoggerHolder.logger.markEnd(filename);
            }
            // Runs in both branches. Resetting prefetchId afterwards keeps cancelPrefetch from
            // cancelling a task that has already finished.
            CacheLoggerHolder.logger.markFinish(filename);
            KwLog.logInfo("MusicPlayManager", "prefetchMusic finish prefetchID:" + prefetchId + ",name" + (prefetchMusic != null ? prefetchMusic.name : "null"));
            prefetchId = -1;

            notifyPrefetchFinish();
        }
    };

    /**
     * A RemoteException from the delegate is logged and not rethrown.
     */
    private void notifyPrefetchFinish() {
        try {
            contentPlayDelegate.PlayDelegate_PrefetchFinish();
        } catch (RemoteException e) {
            KwLog.logError("MusicPlayManager", "notifyPrefetchFinish error:" + e);
        }
    }

    /**
     * The running controller is stopped before the storage check. A missing SD card therefore
     * still ends the previous track and then reports NO_SDCARD. continuePos is narrowed to an int
     * start position.
     */
    private void startPlay(PlayContent playContent, boolean bool) {
        if (playContent == null) {
            KwLog.logInfo("MusicPlayManager", "playProcess -> play -> musicPlayManager play music null");
        } else {
            if (getPlayCtrl() != null) {
                getPlayCtrl().stopPlay(false);
            }
            if (AppUtils.isSdcardRequired() && !StorageUtils.isSdCardAvailable()) {
                KwLog.logError("MusicPlayManager", "playProcess -> play -> musicPlayManager play music NO_SDCARD");
                notifyError(PlayDelegate.ErrorCode.NO_SDCARD.ordinal());
            } else {
                continuePlay(playContent, bool, (int) playContent.continuePos);
            }
        }
    }


    /**
     * Applies the FFT setting, attaches the delegate and resets state before playing. If the local
     * play fails and the content has a positive id, it retries over the network at the same start
     * position. Otherwise it reports the controller's error code.
     */
    private void playLocal(PlayContent playContent, boolean z, int i) {
        KwLog.logInfo("MusicPlayManager", "playProcess -> playLocal");
        applyFftSetting();
        configPlayCtrl();
        resetState(true);
        Music music = CacheFileUtils.toMusic(playContent);
        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            KwLog.logError("MusicPlayManager", "playProcess -> playLocal error playCtrl is null");
            return;
        }
        PlayDelegate.ErrorCode errorCode = playCtrl.playMusic(music, i);
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            if (playContent.id > 0) {
                playNet(playContent, z, i);
            } else {
                notifyError(errorCode.ordinal());
            }
        }
    }

    /**
     * currentMusic is built from currentContent, which play set, not from the parameter. The
     * global play quality is used as is only for AUTO music; any other quality is fitted to the
     * track. The download task is set on the base class before playMusic runs.
     */
    private void playNet(PlayContent playContent, boolean bool, int i) {
        KwLog.logInfo("MusicPlayManager", "playProcess -> playNet");
        currentMusic = CacheFileUtils.toMusic(this.currentContent);
        applyFftSetting();
        configPlayCtrl();
        MusicQuality quality = QualitySettings.getPlayQuality();
        if (currentMusic.getQuality() != MusicQuality.AUTO) {
            quality = QualitySettings.fitQuality(quality, currentMusic);
        }
        super.setDownloadTask(DownloadTaskManager.createPlayTask(currentMusic, quality));
        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            KwLog.logError("MusicPlayManager", "playProcess -> playNet error playCtrl is null");
            return;
        }
        PlayDelegate.ErrorCode errorCode = playCtrl.playMusic(currentMusic, i);
        if (errorCode != PlayDelegate.ErrorCode.SUCCESS) {
            super.notifyError(errorCode.ordinal());
        }
    }

    /**
     * The result is the cache manager's download-when-play setting; a false value is also logged.
     */
    private boolean shouldDownloadOnPlay(Music music, int quality) {
        boolean d = ServiceHub.getCacheMgr().isDownloadWhenPlay();
        if (!d) {
            KwLog.logInfo("MusicPlayManager", "openDownloadWhenPlay: " + d);
            return false;
        }
        return true;
    }

    /**
     * Without this, a newly created controller would report events to no delegate.
     */
    protected void configPlayCtrl() {
        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            KwLog.logError("MusicPlayManager", "configPlayCtrl error playCtrl is null");
        } else {
            playCtrl.setPlayDelegate(contentPlayDelegate);
        }
    }

    /**
     * Override that builds a MusicPlayController from the given int.
     */
    @Override
    protected PlayerController createPlayCtrl(int i) {
        return new MusicPlayController(i);
    }

    public ContentPlayDelegate getContentPlayDelegate() {
        return contentPlayDelegate;
    }

    /**
     * Narrows the base class's controller to PlayerController with a cast.
     */
    @Override
    protected PlayerController getPlayCtrl() {
        return (PlayerController) super.getPlayCtrl();
    }

    /**
     * Skipped when the network is restricted or rid is zero or less. Quality is chosen the same
     * way as in playNet. The task is queued in the MUSIC group as a PREFETCH at the base class's
     * download position, and its id is kept so it can be cancelled.
     */
    public void startPrefetch(Music music) {
        if (!NetworkUtils.isNetworkRestricted() && music.rid > 0) {
            KwLog.logInfo("MusicPlayManager", "prefetch:" + music.name);
            prefetchMusic = music;
            MusicQuality quality = QualitySettings.getPlayQuality();
            if (music.getQuality() != MusicQuality.AUTO) {
                quality = QualitySettings.fitQuality(quality, music);
            }
            this.prefetchId = DownloadTaskManager.getDownloader(DownloadProxy.DownGroup.MUSIC).addTask(music, DownloadProxy.DownType.PREFETCH, quality, downloadDelegate, super.getDownloadPosition());
            KwLog.logInfo("MusicPlayManager", "prefetchMusic prefetchID:" + prefetchId + ",name" + music.name);
        }
    }

    /**
     * Reports 0 when no controller exists.
     */
    @Override
    public int getBufferPercent() {
        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            return playCtrl.getBufferPercent();
        }
        return 0;
    }

    @Override
    public void closeUltimateSound() {
        if (getPlayCtrl() != null) {
            getPlayCtrl().closeUltimateSound();
        }
    }

    /**
     * Returns null when there is no controller or submitPlayLog returns false. isLocalFile is the
     * inverse of the log's download flag, and content comes from currentContent, not from the log.
     */
    @Override
    public ContentPlayInfo getPlayLogInfo() {
        KwLog.logError("TAG", "测试adbcd getPlayLogInfo ---");
        PlayLogInfo playLogInfo = new PlayLogInfo();
        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl == null || !playCtrl.submitPlayLog(playLogInfo)) {
            return null;
        }
        ContentPlayInfo contentPlayInfo = new ContentPlayInfo();
        contentPlayInfo.format = playLogInfo.format;
        contentPlayInfo.averageSpeed = playLogInfo.averageSpeed;
        contentPlayInfo.bitrate = playLogInfo.bitrate;
        contentPlayInfo.isLocalFile = !playLogInfo.download;
        contentPlayInfo.content = currentContent;
        contentPlayInfo.errorExtraInfo = playLogInfo.errorExtraInfo;
        contentPlayInfo.playerTime = playLogInfo.playerTime;
        contentPlayInfo.filePath = playLogInfo.filePath;
        contentPlayInfo.antiStealingTime = playLogInfo.antiStealingTime;
        contentPlayInfo.cdnTime = playLogInfo.cdnTime;
        contentPlayInfo.fileSize = playLogInfo.fileSize;
        contentPlayInfo.playerType = playLogInfo.playerType;
        contentPlayInfo.bufferDesc = playLogInfo.bufferDesc;
        return contentPlayInfo;
    }


    /**
     * Reports 0 when no controller exists.
     */
    @Override
    public int getDuration() {

        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            return playCtrl.getDuration();
        }
        return 0;
    }

    /**
     * Resets the id after cancelling, so a second call does nothing.
     */
    @Override
    public void cancelPrefetch() {
        if (prefetchId > -1) {
            KwLog.logInfo("MusicPlayManager", "prefetchMusic -> cancelPrefetch prefetchID:" + prefetchId + " music:" + (prefetchMusic != null ? prefetchMusic.name : "null"));
            DownloadTaskManager.cancelTask(prefetchId);
            prefetchId = -1;
        }
    }

    @Override
    public boolean match(int playType) {
        return this.playType == playType;
    }

    /**
     * Wraps whatever delegate is current when it is called, including null before setDelegate.
     */
    @Override
    protected BaseDialog createPlayListener() {
        return new PlayListener(contentPlayDelegate);
    }

    @Override
    public void openUltimateSound() {
        if (getPlayCtrl() != null) {
            getPlayCtrl().openUltimateSound();
        }
    }

    /**
     * Logs the track name and time, then leaves the pause itself to the base class.
     */
    @Override
    public void pause() {
        KwLog.logInfo("MusicPlayManager", (currentMusic == null ? "null" : currentMusic.name) + " pause:" + System.currentTimeMillis());
        super.pause();
    }

    /**
     * currentContent is replaced before the switch, so an unhandled type such as 5 changes the
     * stored content but plays nothing. Types 1, 2, 3, 7 and 8 map to play type 1 and type 4 maps
     * to 4. In each case the type is told to the delegate before startPlay.
     */
    @Override
    public void play(PlayContent playContent) {
        currentContent = playContent;
        ContentPlayDelegate delegate = getContentPlayDelegate();
        switch (playContent.contentType) {
            case 1:
            case 2:
            case 3:
                playType = 1;
                if (delegate != null) {
                    delegate.setType(1);
                }
                startPlay(playContent, false);
                return;
            case 4:
                playType = 4;
                if (delegate != null) {
                    delegate.setType(4);
                }
                startPlay(playContent, false);
                return;
            case 7:
            case 8:
                playType = 1;
                if (delegate != null) {
                    delegate.setType(1);
                }
                startPlay(playContent, false);
                return;
            default:
                return;
        }
    }

    /**
     * Converts the content to a Music and prefetches it, subject to startPrefetch's checks.
     */
    @Override
    public void prefetch(PlayContent playContent) {
        startPrefetch(CacheFileUtils.toMusic(playContent));
    }

    @Override
    public void setAppStatus(int i) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setAppStatus(i);
        }
    }

    /**
     * Each call builds a new ContentPlayDelegate that replaces the previous one. An existing
     * controller gets it at once; otherwise configPlayCtrl attaches it on the next play.
     */
    @Override
    public void setDelegate(PlayDelegateListener delegate) {
        KwLog.logInfo("MusicPlayManager", "setDelegate delegate=" + delegate);
        contentPlayDelegate = new ContentPlayDelegate(1);
        contentPlayDelegate.setPlayDelegate(delegate);
        if (getPlayCtrl() == null) {
            return;
        }
        PlayerController playCtrl = getPlayCtrl();
        if (playCtrl != null) {
            playCtrl.setPlayDelegate(contentPlayDelegate);
        }
    }

    /**
     * The flag is always stored. It is applied now only if the current controller implements
     * Spectrum, and later controllers get it through applyFftSetting.
     */
    @Override
    public void setFFTDataEnable(boolean z) {
        KwLog.logDebug("kuwolog", "setFFTDataEnable isEnable:" + z);
        fftDataEnabled = z;
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) getPlayCtrl()).setFFTDataEnableReceive(fftDataEnabled);
        }
    }

    /**
     * Passed to the controller only when one exists.
     */
    @Override
    public void setPauseFailed(boolean bool) {
        if (getPlayCtrl() != null) {
            getPlayCtrl().setPauseFailed(bool);
        }
    }

    /**
     * Does nothing without content or while the status is INIT or STOP. Otherwise a positive
     * current position is saved as continuePos and the content is replayed. Example: a position of
     * 45000 becomes continuePos 45000, which startPlay passes to continuePlay as the start
     * position.
     */
    @Override
    protected void resumePlay() {
        if (currentContent == null) {
            return;
        }
        int status = getStatus();
        if (status == PlayProxy.Status.INIT.ordinal() || status == PlayProxy.Status.STOP.ordinal()) {
            return;
        }
        int currentPos = getCurrentPos();
        if (currentPos > 0) {
            this.currentContent.continuePos = currentPos;
        }
        play(currentContent);
    }

    /**
     * Runs the base class's setup first, then pushes the stored FFT flag to a Spectrum controller.
     */
    @Override
    protected void applyFftSetting() {
        super.applyFftSetting();
        if (getPlayCtrl() instanceof Spectrum) {
            ((Spectrum) getPlayCtrl()).setFFTDataEnableReceive(fftDataEnabled);
        }
    }

}
