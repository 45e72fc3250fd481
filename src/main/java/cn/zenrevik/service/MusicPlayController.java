/*
 * Plays one Music at a time by picking a source (an existing local file, a signed or trial URL, or
 * a download run through PlayFileProxy) and handing the chosen path to the underlying player
 * through playUrl. playMusic and playMusicStart choose between playLocal and playNet. playNet goes
 * through fetchUrl, and later the callbacks onlineUrlCallback, antiStealingCallback and
 * downloadListener call playUrl. A one-second KwTimer, started and stopped on the player handler
 * thread, watches for startup and buffering timeouts and drives the fallbacks retryPlayLocal and
 * useOnlinePlay. These paths share mutable fields such as errorInfo, savePath, bitrate, the byte
 * counters and the one-shot flags localRetried, onlineFallback and sidRetried, and resetPlayState
 * clears most of them before each new attempt.
 */
package cn.zenrevik.service;

import android.os.SystemClock;
import android.text.TextUtils;

import player.antisteal.AntiStealingListener;
import player.antisteal.AntiStealingRequest;
import player.antisteal.ProxyTryMusicAntiStealingRequest;
import player.antisteal.SignedMusicAntiStealingRequest;
import antistealresult.CacheFileQuality;
import antistealresult.TryMusicResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.VersionInfo;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.EncryptedFileChecker;
import cn.zenrevik.base.util.CacheFileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.QualitySettings;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;
import dispatch.TaskDispatcher;
import download.MusicQualityHelper;
import playcache.CacheLogger;
import playcache.CacheLoggerHolder;
import playcache.CacheRecord;
import playcache.SessionHolder;
import app.manager.ServiceHub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The controller is its own KwTimer listener, so onTimerTick runs once a second while a play
 * attempt is being watched, and the anonymous listeners below write straight into its fields.
 */
public class MusicPlayController extends BasePlayCtrl implements PlayerController, KwTimer.TimerListener {
    /**
     * Static, so it is shared by every instance. It records the rid of a track whose download
     * ended with NET_ERROR or NO_NET while buffered audio remained, and fetchUrl clears it each
     * time it starts a proxied download.
     */
    private static Map<Long, String> ridErrorCodes = new HashMap<>();
    private KwTimer playTimer = null;
    private Music currentMusic;
    private DownloadDelegate.DataSrc dataSrc;
    private AntiStealingRequest urlFetcher = null;
    private String format;
    private int bitrate;
    /**
     * downloadedSize and totalSize count bytes from the download callbacks. The local and
     * direct-URL paths set both to 100, so isDownloadComplete returns true there and cacheAhead is
     * skipped.
     */
    private int downloadedSize = 0;
    private int totalSize = 0;
    private int averageSpeed;
    /**
     * Zero means no attempt is being watched. onTimerTick's 25-second startup timeout only fires
     * while this holds the stamp set by startTimer.
     */
    private long timerStartTime = 0;
    private boolean isRadio;
    private boolean isLocal = false;
    /**
     * Resume position in milliseconds that is passed to startPlaying. It is set from the caller's
     * pos and overwritten by the retry paths with the live player position.
     */
    private int continuePos = 0;
    private String decryptedPath;
    private String savePath;
    private String tempPath = null;
    /**
     * Last position seen by the timer or by a successful seek, and the position restartPlay
     * resumes from.
     */
    private float playPosition = 0;
    /**
     * One-shot flag set when playback switches to a URL from errorInfo or from a failed download.
     * It blocks a second switch, lets seek go past the buffer, and lets getBufferPos use the
     * player's buffer percent.
     */
    private boolean onlineFallback = false;
    private long startupTime;
    /**
     * One-shot flag set at the start of retryPlayLocal whether or not the retry works, so at most
     * one local retry happens per attempt.
     */
    private boolean localRetried;
    private String playSource;  //打印调试信息
    /**
     * Tags which path called playUrl, and is copied into playSource: 1 or 3 playLocal, 2
     * retryPlayLocal, 4 or 5 useOnlinePlay, 6 trial URL, 7 signed URL, 8 download start, 9
     * download IO fallback.
     */
    private int playFromType;
    private long antiStealingTime;
    private long realDownloadTime;
    private long downloadStartTime;
    private long bufferStartTime;
    /**
     * Cleared only by playMusic. Restarts go through restartWith, which keeps it, so a
     * decode-failure or invalid-sid restart happens at most once per playMusic call.
     */
    private boolean sidRetried;
    /**
     * Set only when onStartBuffering forwards a start to the superclass, so onEndBuffering
     * forwards only ends that pair with a forwarded start.
     */
    private boolean buffering;
    private int bufferPercent;
    private ErrorExtraInfo errorInfo;
    private long playerStartTime = 0;
    /**
     * Trace text that playMusic resets, each step appends to, and submitPlayLog exports as
     * bufferDesc.
     */
    private String debugLog = "default";

    public MusicPlayController(int playerType) {
        super(playerType);
    }

    /**
     * Returns false when the app is inactive or there is no network. Otherwise it returns
     * PlayFileProxy's isWithinRange answer for the position and media length. The callers here
     * ignore the result.
     */
    private boolean cacheAhead(float position, float mediaTime) {
        boolean ret = false;
        if (AppUtils.isAppActive()) {
            if (!NetworkUtils.isNetworkAvailable()) {
                AppLog.warn("MusicPlayCtrl", "没有网络，不去下载下一段");
                return ret;
            }
            ret = PlayFileProxy.getInstance().isWithinRange(position, mediaTime);
        }
        return ret;
    }

    /**
     * Called from stopPlay. It clears both fallback flags and savePath, so a finished download
     * from a previous track cannot be replayed by retryPlayLocal.
     */
    private void resetState(String action) {
        AppLog.debug("MusicPlayCtrl", "action:" + action);
        onlineFallback = false;
        localRetried = false;
        savePath = null;
    }

    /**
     * Returns null for a null request. Otherwise it copies the HTTP result fields when present and
     * records the URL only when the request has one.
     */
    private ErrorExtraInfo buildErrorInfo(AntiStealingRequest request) {
        ErrorExtraInfo errInfo = null;
        if (request != null) {
            errInfo = new ErrorExtraInfo();
            HttpResult result = request.getHttpResult();
            if (result != null) {
                errInfo.setCode(result.code);
                errInfo.setResponse_code(result.responseCode);
                errInfo.setErrorDescribe(result.errorDescribe);
                errInfo.setException(result.exception);
            }

            String serverIp = "";
            String requestUrl = request.getUrl();
            if (requestUrl != null) {
                errInfo.setUrl(requestUrl);
                errInfo.setServerIp(serverIp);
            }
        }
        return errInfo;
    }

    /**
     * True only for a non-null Music that is a VIP song and is marked tryListening. This decides
     * the trial-URL request and the trial cache record type.
     */
    private boolean isTryListening(Music music) {
        if (music == null) {
            return false;
        }
        return music.isVipSong() && music.tryListening;
    }

    /**
     * Tries the online fallback first. Only if that declines does it stop the timer and report
     * NETWORK_ERROR_OOT_BUFFER. With an existing errorInfo, the detail text is appended to its
     * HttpResult description instead of going into a new object.
     */
    private void onBufferTimeout(long cost) {
        if (useOnlinePlay(("onTimer START_BUFFER_TIME_OUT 尝试在线 ijkPlayMusic"))) {
            return;
        }
        AppLog.error("MusicPlayCtrl", "playProcess -> error str:" + "playing buffer timeout" + " cost:" + cost);
        stopTimer();
        PlayDelegate.ErrorCode code = PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER;
        String detail = " OOT_BUFF:" + code.ordinal() + ",plyTyp:" + getPlayerType() + ",currPos:" + getCurrentPos() + ",cost:" + cost;
        ErrorExtraInfo tmpErrInfo = errorInfo;
        if (tmpErrInfo == null) {
            tmpErrInfo = new ErrorExtraInfo();
            tmpErrInfo.setErrorDescribe(detail);
        } else {
            HttpResult result = tmpErrInfo.getHttpResult();
            if (result != null) {
                if (result.errorDescribe == null) {
                    result.errorDescribe = detail;
                } else {
                    result.errorDescribe = result.errorDescribe + detail;
                }
            }
        }
        getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(code.ordinal())
                .setErrorType(ErrorType.BUFFER)
                .setMessage("playing buffer timeout").setErrorInfo(tmpErrInfo));
    }

    /**
     * Needs currentMusic to be set already, because it writes currentMusic.fileSize;
     * playMusicStart does this. It stops the previous play, clears state and starts the watch
     * timer before routing the file, so every early error return must stop the timer again.
     */
    private PlayDelegate.ErrorCode playLocal(Music music, boolean target, int pos) {
        debugLog += "-> playLocal:" + music.filePath + ",time:" + System.currentTimeMillis();
        AppLog.log("MusicPlayCtrl", "playProcess -> playLocal -> m :" + music.toDebugString());
        stopPlay(false);
        AppLog.log("MusicPlayCtrl", "playProcess -> playLocal -> 3");
        debugLog += "-> playLocal after stop time:" + System.currentTimeMillis();
        resetPlayState();
        startTimer();

        continuePos = pos;
        this.isLocal = true;
        this.isRadio = target;

        bitrate = DownloadCacheManager.getCachedBitrate(music);

        // Fixed 100/100 counters mark a local file as fully available, so getBufferPos returns the
        // full duration and seek never waits for buffering.
        totalSize = 100;
        downloadedSize = 100;
        savePath = music.filePath;

        PlayDelegate.ErrorCode ret = PlayDelegate.ErrorCode.SUCCESS;

        getStateHandler().onPrepare();
        format = DownloadCacheManager.getCacheKeyName(music.filePath);

        AppLog.log("MusicPlayCtrl", "playProcess -> playLocal -> m.musicType: " + music.musicType + " musicBitrate：" + bitrate);
        currentMusic.fileSize = FileUtils2.getFileSize(music.filePath);

        // With feature switch 1 on, the file is routed through PlayFileProxy. Type-1 music needs
        // feature 4 and the net-play proxy, plain files cancel proxy work and play directly, and
        // encrypted files are served through the local-play proxy.
        if (FeatureSwitch.isEnabled(1)) {
            if (music.musicType == 1) {
                if (!FeatureSwitch.isEnabled(4)) {
                    stopTimer();
                    return PlayDelegate.ErrorCode.NO_DECODER;
                }
                PlayFileProxy.getInstance().initNetPlay(getPlayerHandler());
                music.filePath = PlayFileProxy.getInstance().startPlayFile(music.filePath, null);
            } else if (!EncryptedFileChecker.isEncrypted(music.filePath)) {
                PlayFileProxy.getInstance().cancelAll();
            } else {
                debugLog += "-> playLocal start jni:" + System.currentTimeMillis();
                final String filePath = music.filePath;
                // An encrypted file whose version reads as 1 starts with an empty key. Any other
                // version needs the rid, the format and the EKey matching them.
                int version = FileServerJNI.getKwPocoVersion(filePath);
                PlayFileProxy.getInstance().initPlayer(getPlayerHandler());
                if (version == 1) {
                    music.filePath = PlayFileProxy.getInstance().startLocalPlay(filePath, "", null);
                } else {
                    // The rid is read from the file itself when the Music has none. If it is still
                    // not positive, the file cannot be keyed and RID_ILLEGAL is returned.
                    if (music.rid <= 0) {
                        music.rid = FileServerJNI.getRid(filePath);
                    }
                    if (music.rid <= 0) {
                        AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:" + "RID_ILLEGAL ");
                        stopTimer();
                        return PlayDelegate.ErrorCode.RID_ILLEGAL;
                    }
                    String format = FileServerJNI.getFormat(filePath);
                    if (TextUtils.isEmpty(format)) {
                        format = DownloadCacheManager.getCacheKeyName(filePath);
                    }
                    if (TextUtils.isEmpty(format)) {
                        AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:" + "FORMAT_NULL");
                        stopTimer();
                        return PlayDelegate.ErrorCode.FORMAT_NULL;
                    }
                    String key = EKeyUtil.getEKey(music.rid, format);
                    // With no cached key, an online device falls over to playNet, which stops,
                    // resets and fetches again on its own. Offline, it fails with NO_CACHE_EKEY.
                    if (TextUtils.isEmpty(key)) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:" + "NO_CACHE_EKEY to plaNet");
                            return playNet(music, target, pos);
                        } else {
                            AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:" + "NO_CACHE_EKEY");
                            stopTimer();
                            return PlayDelegate.ErrorCode.NO_CACHE_EKEY;
                        }
                    }
                    music.filePath = PlayFileProxy.getInstance().startLocalPlay(filePath, key, null);
                    if (filePath == null) {
                        AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> filePath:" + "NO_HTTP_URL");
                        return PlayDelegate.ErrorCode.NO_HTTP_URL;
                    }
                }
                debugLog += "-> playLocal end jni:" + System.currentTimeMillis();
                AppLog.log("MusicPlayCtrl", "playProcess -> playLocal -> filePath: " + music.filePath);
                // An empty proxy path means the local file could not be served. It is deleted so
                // the next attempt does not reuse it, then playback goes online when a rid exists.
                if (TextUtils.isEmpty(music.filePath)) {
                    AppLog.warn("MusicPlayCtrl", "playProcess -> playLocal -> startLocal filePath empty");
                    stopTimer();
                    FileUtils2.deleteFile(filePath);
                    if (music.rid > 0) {
                        AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> 尝试在线播放" + music);
                        return playNet(music, target, pos);
                    } else {
                        AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> NO_HTTP_URL");
                        return PlayDelegate.ErrorCode.NO_HTTP_URL;
                    }
                }
            }
        }
        // Exceptions from playUrl are only logged, and the method still returns SUCCESS. Later
        // failures arrive through the state handler callbacks.
        try {
            AppLog.log("MusicPlayCtrl", "playProcess -> playLocal -> playctrl play music " + music.filePath + " type: " + music.getType());
            if (music.getType() == 2) {
                playFromType = 3;
            } else {
                playFromType = 1;
            }
            playUrl(music.filePath);
        } catch (Exception e) {
            AppLog.error("MusicPlayCtrl", "playProcess -> playLocal -> e:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Unlike playLocal, it starts the watch timer only after fetchUrl succeeds, so a synchronous
     * fetch error returns with no timer running.
     */
    private PlayDelegate.ErrorCode playNet(Music music, boolean isRadio, int pos) {
        debugLog += "-> playNet time:" + System.currentTimeMillis();
        AppLog.log("MusicPlayCtrl", "playProcess -> " + "playNet" + ":" + music.toDebugString());
        PlayDelegate.ErrorCode ret = PlayDelegate.ErrorCode.SUCCESS;
        stopPlay(false);
        resetPlayState();
        continuePos = pos;
        this.isRadio = isRadio;
        this.isLocal = false;

        getStateHandler().onPrepare();

        ret = fetchUrl(music, isRadio, pos);
        if (ret != PlayDelegate.ErrorCode.SUCCESS) {
            AppLog.error("MusicPlayCtrl", "playProcess -> playNet errorcode:" + ret);
            return ret;
        }
        startTimer();
        return ret;
    }

    /**
     * Picks savePath (a finished download) or else the Music's own file. It refuses files whose
     * bitrate is at or above VersionInfo's version code, decrypts an encrypted file to temp.song
     * in the directory from PathUtils.getDirPath(7), and replays from the current position.
     */
    private boolean retryPlayLocal() {
        localRetried = true;
        if (currentMusic == null) {
            return false;
        }
        String path = savePath;
        if (TextUtils.isEmpty(path)) {
            path = currentMusic.filePath;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (FileUtils2.isDownloadFile(path)) {
            int downloadBitrate = DownloadCacheManager.getDownloadMusicBitrate(currentMusic.rid);
            if (downloadBitrate >= VersionInfo.getInstance().getVersionCode()) {
                AppLog.error("MusicPlayCtrl", "playProcess -> retryPlayLocal download zp return");
                return false;
            }
        } else if (FileUtils2.isCacheFile(path)) {
            int cachedBitrate = DownloadCacheManager.parseBitrateFromPath(path);
            if (cachedBitrate >= VersionInfo.getInstance().getVersionCode()) {
                AppLog.error("MusicPlayCtrl", "playProcess -> retryPlayLocal cache zp return");
                return false;
            }
        }
        if (EncryptedFileChecker.isEncrypted(path)) {
            String fileDir = PathUtils.getDirPath(7);
            decryptedPath = fileDir + "temp.song";
            FileServerJNI.Decrypt(path, decryptedPath);
            path = decryptedPath;
        }

        // Example: the player is at 45000 ms, so playback resumes at 45000. At position 0 the
        // earlier continuePos is kept.
        int seekPos = getCurrentPos();
        if (seekPos > 0) {
            continuePos = seekPos;
        }
        PlayFileProxy.getInstance().initPlayer(getPlayerHandler());
        PlayFileProxy.getInstance().cancelAll();
        AppLog.log("MusicPlayCtrl", "playProcess -> play -> 进行本地播放重试 retryPlayLocal：" + path + " rid:" + currentMusic.rid + " mCurMusic.filePath" + currentMusic.filePath + " size:"
                + FileUtils2.getFileSize(currentMusic.filePath) + " filePath:" + path + " size:" + FileUtils2.getFileSize(path) + ""
                + " mSavePath:" + savePath + "  size:" + FileUtils2.getFileSize(savePath) + " mContinuePos:" + continuePos);
        try {
            playFromType = 2;
            debugLog += "->retryPlayLocal time:" + System.currentTimeMillis();
            playUrl(path);
            return true;
        } catch (Exception e) {
            AppLog.logErrorWithThrowable("MusicPlayCtrl", " m:retryPlayLocal ", e);
        }
        return false;
    }

    /**
     * timerStartTime is stamped at once on the calling thread, but the KwTimer is created and
     * restarted on the player handler thread, so all timer calls happen on one thread. A reused
     * timer is stopped first so ticks never double up.
     */
    private void startTimer() {
        timerStartTime = System.currentTimeMillis();
        AppLog.debug("MusicPlayCtrl", "startTimer");
        TaskDispatcher.getInstance().post(getPlayerHandler().getHandler(), new TaskDispatcher.TaskCallback() {
            @Override
            public void call() {
                AppLog.debug("MusicPlayCtrl", "startTimer" + "-real-" + "threadName:" + Thread.currentThread().getName());
                if (playTimer == null) {
                    playTimer = new KwTimer(MusicPlayController.this);
                } else {
                    playTimer.stop();
                }
                playTimer.setListener(MusicPlayController.this);
                playTimer.start(1000);
            }
        });
    }

    /**
     * Zeroing timerStartTime at once, before the posted stop runs, keeps a tick already in flight
     * from passing the 25-second startup check. The listener is detached before the timer stops.
     */
    private void stopTimer() {
        timerStartTime = 0;
        AppLog.debug("MusicPlayCtrl", "stopTimer");
        TaskDispatcher.getInstance().post(getPlayerHandler().getHandler(), new TaskDispatcher.TaskCallback() {
            @Override
            public void call() {
                AppLog.debug("MusicPlayCtrl", "stopTimer" + "-real-" + "threadName:" + Thread.currentThread().getName());
                if (null != playTimer) {
                    playTimer.setListener(null);
                    playTimer.stop();
                }
            }
        });
    }

    /**
     * Checks run in order: the no-track, bitrate and type-1 refusals, then one local retry when
     * savePath is a finished .song for this rid, then the one-shot online switch. Example: with
     * rid 12345, a savePath ending in 12345.aac.song passes the contains test.
     */
    private boolean useOnlinePlay(String action) {
        if (currentMusic == null) {
            AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by mCurMusic null");
            return false;
        }
        if (bitrate >= VersionInfo.getInstance().getVersionCode()) {
            AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by 至臻");
            return false;
        }
        if (currentMusic.musicType == 1) {
            AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay return by 黑胶");
            return false;
        }

        if (!localRetried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")
                && savePath.contains(currentMusic.rid + ".")) {
            AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> has mSavePath:" + action);
            boolean ret = retryPlayLocal();
            if (ret) return ret;
        }
        if (onlineFallback) {
            return false;
        }
        // The switch needs an errorInfo whose HttpResult is marked online-valid and which has a
        // non-empty URL. Without one, the caller goes on to report its error.
        if (errorInfo == null || errorInfo.getHttpResult() == null || !errorInfo.getHttpResult().isOnlineUrlValid()
                || TextUtils.isEmpty(errorInfo.getUrl())) {
            return false;
        }
        onlineFallback = true;
        int seekPos = getCurrentPos();
        if (seekPos > 0) {
            continuePos = seekPos;
        }
        PlayFileProxy.getInstance().cancelAll();
        AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay ->  " + action + "" + "  url:" + errorInfo.getHttpResult().url + " orig_url:" + errorInfo.getHttpResult().origUrl
                + " mContinuePos:" + continuePos);
        try {
            // origUrl is preferred over url. Both restart the watch timer, and continuePos keeps
            // the resume point captured just above.
            if (!TextUtils.isEmpty(errorInfo.getHttpResult().origUrl)) {
                startTimer();
                playFromType = 4;
                debugLog += "->useOnlinePlay orig_url time:" + System.currentTimeMillis();
                playUrl(errorInfo.getHttpResult().origUrl);
                return true;
            } else if (!TextUtils.isEmpty(errorInfo.getHttpResult().url)) {
                startTimer();
                playFromType = 5;
                debugLog += "->useOnlinePlay url time:" + System.currentTimeMillis();
                playUrl(errorInfo.getHttpResult().url);
                return true;
            }
        } catch (Exception e) {
            AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> e:" + e.getMessage());
        }
        return false;
    }

    /**
     * Maps download failures to play error codes one for one. OTHERS and any code not listed map
     * to OTHERDOWNERR.
     */
    protected PlayDelegate.ErrorCode toPlayErrorCode(DownloadDelegate.ErrorCode code) {
        switch (code) {
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case CHECK_TOKEN_FAILED:
                return PlayDelegate.ErrorCode.CHECK_TOKEN_FAILED;
            case OVERSEAS_NOCOPYRIGHT:
                return PlayDelegate.ErrorCode.OVERSEAS_NOCOPYRIGHT;
            case ANTISTEAL_DISABLEPLAYED:
                return PlayDelegate.ErrorCode.ANTISTEAL_DISABLEPLAYED;
            case CHECK_INVALID_SID:
                return PlayDelegate.ErrorCode.CHECK_INVALID_SID;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case OTHERS:
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    /**
     * Cancels any running fetcher, then picks the quality: FLUENT unless the Music asks for the
     * setting, then limited by the Music unless its quality is AUTO. Only with feature switch 1
     * off or DB quality does it use a signed or trial URL request. Otherwise it leaves urlFetcher
     * null and downloads through PlayFileProxy.
     */
    protected PlayDelegate.ErrorCode fetchUrl(Music music, boolean isRadio, int pos) {
        AppLog.log("MusicPlayCtrl", "playProcess -> fetchUrl");
        if (urlFetcher != null && urlFetcher.isRunning()) {
            urlFetcher.cancel();
        }
        urlFetcher = null;
        MusicQuality playQuality = MusicQuality.FLUENT;
        if (music.useSettingQuality) {
            playQuality = QualitySettings.getPlayQuality();
            AppLog.log("MusicPlayCtrl", "playProcess -> 使用设置音质： " + playQuality);
        } else {
            AppLog.log("MusicPlayCtrl", "playProcess -> 音质信息有误，使用默认音质： " + playQuality);
        }

        if (music.getQuality() != MusicQuality.AUTO) {
            playQuality = QualitySettings.getLimitedQuality(playQuality, music);
            AppLog.log("MusicPlayCtrl", "playProcess -> 使用限定音质： " + playQuality);
        }
        int type = isRadio ? DownloadProxy.DownType.RADIO.ordinal() : DownloadProxy.DownType.PLAY.ordinal();
        boolean isTryListening = isTryListening(music);
        AppLog.log("MusicPlayCtrl", "playProcess -> fetchUrl -> isTryListening:" + isTryListening + "-ext3-" + music.tryListening + "-payVersion-" + music.payVersion
                + "-ext6-" + music.hasPayVersion + " musicQuality:" + playQuality + " m.ext4:" + music.useSettingQuality + " type：" + type);
        // The Music's quality is stored before either branch, so the request and the download both
        // see the chosen value.
        music.setQuality(playQuality);
        if (!FeatureSwitch.isEnabled(1) || playQuality == MusicQuality.DB) {
            AppLog.log("MusicPlayCtrl", "playProcess -> fetchUrl -> 不支持p2p");
            // The trial-URL request is used for trial listening when the song has no pay version
            // or its file key differs from the cache file name for its music key. Otherwise the
            // signed request is used.
            if (isTryListening && (!music.hasPayVersion || !music.getFileKey().equals(CacheFileUtils.getCacheFileName(music.getMusicKey())))) {
                urlFetcher = new ProxyTryMusicAntiStealingRequest(onlineUrlCallback, getPlayerHandler().getHandler());
            } else {
                urlFetcher = new SignedMusicAntiStealingRequest(antiStealingCallback, getPlayerHandler().getHandler());
            }
        }

        if (urlFetcher != null) {
            AntiStealingRequest.AntiStealingParams params = new AntiStealingRequest.AntiStealingParams();
            params.music = music;
            params.quality = playQuality.ordinal();
            params.downType = type;
            urlFetcher.start(params);
        } else {
            // bufferRatio is the start position as a fraction of the track. Example: pos 60000 ms
            // with duration 240 s gives 60000 / 240000 = 0.25. With no duration, the raw pos is
            // stored.
            int duration = music.duration;
            if (duration > 0) {
                music.bufferRatio = pos / (duration * 1000.0f);
            } else {
                music.bufferRatio = pos;
            }
            ridErrorCodes.clear();
            // Type 1 needs feature 4 and a LOSSLESS TYPE_2496 download on the net-play proxy. Type
            // 3 uses a LOSSLESS TYPE_51VOICE download. All other types download at the chosen
            // quality and honour isRadio.
            int type1 = music.musicType;
            if (type1 == 1) {
                if (!FeatureSwitch.isEnabled(4)) {
                    return PlayDelegate.ErrorCode.NO_DECODER;
                }
                AppLog.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 2496 music and start net");
                PlayFileProxy.getInstance().initNetPlay(getPlayerHandler());
                PlayFileProxy.getInstance().startDownload(music, DownloadProxy.DownType.TYPE_2496, MusicQuality.LOSSLESS, downloadListener);
            } else if (type1 == 3) {
                AppLog.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net 5.1 music and start net");
                PlayFileProxy.getInstance().initPlayer(getPlayerHandler());
                PlayFileProxy.getInstance().startDownload(music, DownloadProxy.DownType.TYPE_51VOICE, MusicQuality.LOSSLESS, downloadListener);
            } else {
                AppLog.debug("MusicPlayCtrl", "playProcess -> fetchUrl -> playctrl play net nomarl music and start net");
                PlayFileProxy.getInstance().initPlayer(getPlayerHandler());
                PlayFileProxy.getInstance().startNetDownload(music, isRadio, playQuality, downloadListener);
            }
        }
        // Apart from NO_DECODER, every outcome is reported later through the fetcher or download
        // callbacks.
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Each call builds a new parser around mPlayStateNotify. Its overrides write back into this
     * controller's fields, which is where buffering, timing and error state persist.
     */
    @Override
    protected BaseMusicParser getStateHandler() {
        return new BaseMusicParser(mPlayStateNotify) {
            @Override
            public void onBufferPercent(float percent) {
                // The player's buffer percent is kept for getBufferPercent and for getBufferPos
                // after an online fallback.
                super.onBufferPercent(percent);
                bufferPercent = (int) percent;
            }

            @Override
            public void onStop() {
                // Reports the stop with the finished download path, which is null unless a
                // download completed.
                super.onStopPlay(getSavePath(), true);
                debugLog += "->onStop time:" + System.currentTimeMillis();
            }

            // Ignored for local play. For player type 2 it is ignored in the first 3000 ms or when
            // resuming from continuePos, and it is only forwarded when a matching start was
            // forwarded.
            @Override
            public void onEndBuffering() {
                bufferStartTime = 0;
                int tmpPlayType = getPlayerType();
                if (tmpPlayType == 2) {
                    debugLog += "-> onEndBuffering 播放器：腾讯";
                } else {
                    debugLog += "->onEndBuffering 播放器：ijk";
                }
                debugLog += "->onEndBuffering isLocal:" + isLocal + ",time:" + System.currentTimeMillis();
                if (isLocalPlay()) {
                    return;
                }
                if (tmpPlayType == 2) {
                    if (getCurrentPos() < 3000) {
                        return;
                    }
                    if (continuePos > 0) {
                        return;
                    }
                }
                if (!buffering) {
                    return;
                }
                buffering = false;
                super.onEndBuffering();
            }

            // bufferStartTime is stamped before the filters below, so onTimerTick measures
            // buffering even when the notification to listeners is suppressed.
            @Override
            public void onStartBuffering() {
                bufferStartTime = System.currentTimeMillis();
                int tmpPlayType = getPlayerType();
                if (tmpPlayType == 2) {
                    debugLog += "->onStartBuffering 播放器：腾讯";
                } else {
                    debugLog += "->onStartBuffering 播放器：ijk";
                }
                debugLog += ",CurrentPos：" + getCurrentPos();
                debugLog += ",isLocal:" + isLocal;
                debugLog += ",time:" + System.currentTimeMillis();
                AppLog.log("MusicPlayCtrl", "playProcess ->" + "BuffStartTime:" + bufferStartTime + "->" + debugLog);
                if (isLocalPlay()) {
                    return;
                }
                if (tmpPlayType == 2) {
                    if (getCurrentPos() < 3000) {
                        return;
                    }
                    if (continuePos > 0) {
                        return;
                    }
                }
                buffering = true;
                super.onStartBuffering();
            }

            // Player type 1 only. If the bitrate is still 0, it is filled from the download record
            // or the file path, then an effect is applied: the hires effect for a known bitrate at
            // or below the HIRES bitrate that is not the default, or else the super effect at or
            // below the PERFECT bitrate.
            @Override
            public void onPrepared() {
                debugLog += "-> onPrePared time:" + System.currentTimeMillis();
                if (getPlayerType() == 1 && currentMusic != null) {
                    if (bitrate == 0) {
                        if (FileUtils2.isDownloadFile(currentMusic.filePath)) {
                            bitrate = DownloadCacheManager.getDownloadMusicBitrate(currentMusic.rid);
                        } else {
                            bitrate = DownloadCacheManager.parseBitrateFromPath(currentMusic.filePath);
                        }
                    }

                    if (ServiceHub.getAdMgr().isHiresEnabled()) {
                        AppLog.log("MusicPlayCtrl", "使用至臻音效");
                        int hiresBitrate = MusicQualityHelper.getBitrate(MusicQuality.HIRES, DownloadProxy.DownType.PLAY);
                        if (bitrate <= hiresBitrate && bitrate != MusicQualityHelper.defaultBitrate && bitrate != 0) {
                            effectService.setHiresEffect(bitrate);
                        } else {
                            AppLog.log("MusicPlayCtrl", "使用至臻音效 码率不支持 musicBitrate：" + bitrate);
                        }
                    } else if (ServiceHub.getAdMgr().isSuperEffectEnabled()) {
                        AppLog.log("MusicPlayCtrl", "使用超分音效");
                        int perfectBitrate = MusicQualityHelper.getBitrate(MusicQuality.PERFECT, DownloadProxy.DownType.PLAY);
                        if (bitrate <= perfectBitrate) {  //设置超分
                            effectService.setSuperEffect();
                        } else {
                            AppLog.log("MusicPlayCtrl", "使用超分音效 码率不支持 musicBitrate：" + bitrate);
                        }
                    }
                }

                super.onPrepared();
            }

            // Merges error details. When both sides have info, the incoming info is adopted but
            // carries the stored HttpResult with the native player error added. When only the
            // stored info exists, it is attached to the outgoing error.
            @Override
            public void onError(final ChargeListener error) {
                debugLog += "->onError code:" + error.code + ",what:" + error.what + ",extra" + error.extra + " ,time:" + System.currentTimeMillis();
                if (errorInfo != null) {
                    if (error.errorInfo != null) {
                        HttpResult httpResult = (errorInfo.getHttpResult() != null) ? errorInfo.getHttpResult() : new HttpResult();
                        httpResult.nativeMpError = error.errorInfo.getNativeMpError();
                        errorInfo = error.errorInfo;
                        AppLog.log("MusicPlayCtrl", "setHttpResult: " + httpResult);
                        errorInfo.setHttpResult(httpResult);
                    } else {
                        error.setErrorInfo(errorInfo);
                    }
                } else {
                    errorInfo = error.errorInfo;
                    if (errorInfo == null) {
                        AppLog.log("MusicPlayCtrl", "playProcess--onError--errInfo null");
                    } else if (errorInfo.getErrorDescribe() != null) {
                        AppLog.log("MusicPlayCtrl", "playProcess--onError--errDesc:" + errorInfo.getErrorDescribe());
                    } else {
                        AppLog.log("MusicPlayCtrl", "playProcess--onError--errDesc null");
                    }
                }
                // This source/what/extra combination is treated as the end of the track when the
                // position is within one second of the duration. Example: duration 240 s and
                // position 239 s ends playback normally. Without a duration, low-quality type-0
                // music or .aac files are treated the same way.
                if (error.source == 2 && error.what == 92 && error.extra == 67) {
                    int duration = currentMusic.duration;
                    int current = getPlayer().getCurrentPosition() / 1000;
                    AppLog.error("MusicPlayCtrl", "playProcess -> play -> onError duration:" + duration + " current: " + current);
                    if (duration > 0) {
                        if (Math.abs(duration - current) <= 1) {
                            AppLog.error("MusicPlayCtrl", "playProcess -> play -> onError 播放完成了");
                            onStop();
                            return;
                        }
                    } else {
                        final DownloadProxy.Quality quality = QualitySettings.getCurrentQuality();
                        if ((currentMusic.musicType == 0 && quality == DownloadProxy.Quality.Q_LOW)
                                || (!TextUtils.isEmpty(currentMusic.filePath) && (currentMusic.filePath.endsWith(".aac")
                                || currentMusic.filePath.endsWith(".aac.song")))) {
                            AppLog.error("MusicPlayCtrl", "playProcess -> play -> onError quality: " + quality + " mCurMusic.filePath:" + currentMusic.filePath + " 实际播放完成了");
                            onStop();
                            return;
                        }
                    }
                }
                // NO_LICENCE skips every retry and goes straight to the report below.
                if (error.code != PlayDelegate.ErrorCode.NO_LICENCE.ordinal()) {
                    // A decode or player failure on a track with a rid deletes the file and
                    // restarts once from playPosition. The restart then goes online, because the
                    // file no longer exists.
                    if (!sidRetried && currentMusic != null && currentMusic.rid > 0
                            && (error.code == PlayDelegate.ErrorCode.DECODE_FAILE.ordinal() || error.code == PlayDelegate.ErrorCode.PLAYER_ERROR.ordinal())) {
                        AppLog.error("MusicPlayCtrl", "playProcess -> play -> online music,DECODE_FAILE,delete file");
                        sidRetried = true;
                        FileUtils2.deleteFile(currentMusic.filePath);
                        restartPlay();
                        return;
                    }
                    // Network play, or local play already retried, may switch online only for
                    // buffer or player errors. A first error during local play gets one local
                    // retry instead.
                    if (!isLocal || localRetried) {
                        if (error.errorType == ErrorType.BUFFER || error.errorType == ErrorType.PLAYER) {
                            if (useOnlinePlay("onEncounteredError" + ""
                                    + " frameworkErr:" + error.frameworkErr
                                    + "  Err:" + error.errDetail)) {
                                AppLog.error("MusicPlayCtrl", "playProcess -> useOnlinePlay -> return");
                                return;
                            }
                        }
                    } else { //播放器错误重试
                        AppLog.error("MusicPlayCtrl", "playProcess -> retryPlayLocal");
                        if (retryPlayLocal()) {
                            return;
                        }
                    }
                }

                // Reached only when no retry or fallback took over.
                super.onError(error);
            }

            @Override
            public void onStart(final int packageID, final long filesize) {
                super.onStart(packageID, filesize);
                debugLog += "->onStart time:" + System.currentTimeMillis();
                // Time from playUrl's stamp to the player start, kept for submitPlayLog.
                startupTime = Math.abs(System.currentTimeMillis() - playerStartTime);
                AppLog.log("MusicPlayCtrl", "playProcess -> onStart" + " playerTime:" + startupTime + "->" + "playerStartTime:" + playerStartTime
                        + ",time:" + System.currentTimeMillis() + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
            }
        };
    }

    protected String getSavePath() {
        return savePath;
    }

    /**
     * continuePos, sidRetried, tempPath, savePath and currentMusic are left as they are. The
     * callers set continuePos right after, and stopPlay clears savePath.
     */
    protected void resetPlayState() {
        format = null;
        bitrate = 0;
        downloadedSize = 0;
        totalSize = 0;
        averageSpeed = 0;
        bitrate = 0;
        onlineFallback = false;
        localRetried = false;
        errorInfo = null;
        startupTime = 0;
        antiStealingTime = 0;
        realDownloadTime = 0;
        playSource = "";
        dataSrc = null;
        playerStartTime = 0;
    }

    /**
     * False for 0/0, so a download that has not started never counts as complete.
     */
    protected boolean isDownloadComplete() {
        return (totalSize > 0) && (downloadedSize == totalSize);
    }

    public boolean isLocalPlay() {
        return isLocal;
    }

    /**
     * True when tempPath is the same cache file as the current Music or the Music is itself a temp
     * file. Only then is download progress passed to setProgress.
     */
    boolean isCacheable() {
        return CacheFileUtils.isSameCacheFile(currentMusic, tempPath) || CacheFileUtils.isTempFile(currentMusic);
    }

    void notifyProgress(float ratio) {
        if (isCacheable()) {
            setProgress(ratio);
        }
    }

    /**
     * Type-1 music with a rid whose local file is flagged by isLocalCacheRisk is deleted and
     * played online. A non-empty existing file plays locally. With a rid, play goes online, after
     * a zero-length file is deleted. With neither, the result is FILENOTEXIST.
     */
    public PlayDelegate.ErrorCode playMusicStart(Music music, boolean isRadio, int pos) {
        debugLog += "-> start play time:" + System.currentTimeMillis();
        buffering = false;
        bufferStartTime = 0;
        playPosition = pos;
        currentMusic = music;

        AppLog.log("MusicPlayCtrl", "playProcess -> play -> m.rid:" + music.rid + ",m.filePath:" + music.filePath + ",m.musicType: " + music.musicType);
        if (music.musicType == 1 && music.rid > 0 && EncryptedFileChecker.isLocalCacheRisk(music.filePath)) {
            AppLog.log("MusicPlayCtrl", "playProcess -> play -> 2496重新走在线");
            FileUtils2.deleteFile(music.filePath);
            music.filePath = null;
        }
        boolean fileExist = FileUtils2.exists(music.filePath);
        long filesize = FileUtils2.getFileSize(music.filePath);
        if (fileExist && filesize > 0) {
            return playLocal(music, isRadio, pos);
        } else if (music.rid > 0) {
            if (fileExist && filesize == 0) {
                FileUtils2.deleteFile(music.filePath);
            }
            return playNet(music, isRadio, pos);
        } else {
            AppLog.error("MusicPlayCtrl", "playProcess -> play -> error file not exist");
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
    }

    /**
     * Common sink for every source. It records playSource, works out a local bitrate (from the
     * path, else the download record) for buffer sizing and for the player, and stamps
     * playerStartTime for the INIT timeout and startupTime.
     */
    public boolean playUrl(String filePath) throws IOException {
        AppLog.log("MusicPlayCtrl", "playProcess -> play -> filePath: " + filePath + " mContinuePos:" + continuePos + ",time:" + System.currentTimeMillis() + ",elapsedRealtime:" + SystemClock.elapsedRealtime());
        bufferStartTime = 0;
        if (!TextUtils.isEmpty(filePath)) {
            playSource = filePath + ",playFrom:" + playFromType;
        } else {
            playSource = "play path null from :" + playFromType;
        }
        int bitrate = DownloadCacheManager.parseBitrateFromPath(filePath);
        if (bitrate == 0 && !TextUtils.isEmpty(savePath) && FileUtils2.isDownloadFile(savePath)) {
            bitrate = DownloadCacheManager.getDownloadMusicBitrate(currentMusic.rid);
        }
        if (!currentMusic.tryListening) {
            long fileSize = Math.max(totalSize, currentMusic.fileSize);
            // Example: a 4,000,000-byte file over 200 s gives 4,000,000 * 10 / 200 = 200,000. A
            // 128 kbps path is raised to 2000 in the floor, 1024 * 2000 / 4 = 512,000, so 512,000
            // is used.
            int bufferSize = (currentMusic.duration > 0) ? (int) (fileSize * 10L / currentMusic.duration) : 0;
            int maxBufferSize = Math.max(bufferSize, 1024 * Math.max(bitrate, 2000) / 4);
            AppLog.log("MusicPlayCtrl", "playProcess -> play -> setMaxBufferSize maxBufferSize:" + maxBufferSize + " bufferSize:" + bufferSize + " bitrate:" + bitrate);
            // The buffer size is applied only when the field bitrate, not the local one, is known
            // and the track has a duration. Otherwise 0 is passed.
            if (this.bitrate > 0 && currentMusic != null && currentMusic.duration > 0) {
                setBufferSize(maxBufferSize);
            } else {
                setBufferSize(0);
            }
        }
        // When no bitrate can be found and the play quality is DB, the DB play bitrate is handed
        // to the player.
        if (bitrate == 0 && currentMusic != null) {
            final MusicQuality playQuality = currentMusic.getPlayQuality();
            AppLog.log("MusicPlayCtrl", "playProcess -> play -> playQuality:" + playQuality);
            if (playQuality == MusicQuality.DB) {
                bitrate = MusicQualityHelper.getBitrate(MusicQuality.DB, DownloadProxy.DownType.PLAY);
            }
        }
        setContinuePosition(currentMusic.getStartPos());
        playerStartTime = System.currentTimeMillis();
        return startPlaying(filePath, continuePos, bitrate);
    }

    /**
     * Resumes from playPosition, which onTimerTick and seek keep current, rather than from the
     * original start.
     */
    protected void restartPlay() {
        restartWith(currentMusic, isRadio, (int) playPosition);
    }

    /**
     * Goes through playMusicStart, not playMusic, so debugLog keeps growing and sidRetried stays
     * set, which blocks another restart loop.
     */
    protected void restartWith(Music music, boolean isRadio, float pos) {
        if (music == null) {
            AppLog.error("MusicPlayCtrl", "playProcess -> play -> reStart fail music is null");
            return;
        }
        AppLog.error("MusicPlayCtrl", "playProcess -> play -> reStart: " + music.toDebugString());
        debugLog += "->reStart time:" + System.currentTimeMillis();
        playMusicStart(music, isRadio, (int) pos);
    }

    /**
     * An AI effect is given the current Music's effect tag before the superclass applies it. Other
     * effects pass through unchanged.
     */
    @Override
    public void setEffect(IEffectBean effect) {
        AppLog.log("MusicPlayCtrl", "setEffect: " + effect);
        if (effect instanceof AIEffectBean) {
            Music music = currentMusic;
            if (music != null) {
                AppLog.log("MusicPlayCtrl", "handleAIEffect: " + music.effectTag);
                ((AIEffectBean) effect).setEffectTag(music.effectTag);
            }
        }

        super.setEffect(effect);
    }

    protected boolean shouldDownloadWhenPlay(Music music, int bitrate) {
        return checkDownloadAllowed(music, bitrate, false);
    }

    /**
     * Returns the current Music's tryDuration, or 0 with no track.
     */
    @Override
    public int getPlayerState() {
        return currentMusic != null ? currentMusic.tryDuration : 0;
    }

    /**
     * Caching while playing is refused when globally disabled, for stream-only tracks without
     * allowCacheWhilePlay, and for music types 1 and 3. logReason only controls logging.
     */
    protected boolean checkDownloadAllowed(Music music, int bitrate, boolean logReason) {
        boolean canDownloadAll = ServiceHub.getCacheMgr().isDownloadEnabled();
        if (!canDownloadAll) {
            if (logReason) {
                AppLog.log("MusicPlayCtrl", "openDownloadWhenPlay: " + canDownloadAll);
            }
            return false;
        }
        if (music.isStreamOnly() && music.allowCacheWhilePlay == false) {
            if (logReason) {
                AppLog.log("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + " 不支持边听边存");
            }
            return false;
        }

        if (music.musicType == 1) {
            if (logReason) {
                AppLog.log("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + "黑胶歌曲 不支持边听边存");
            }
            return false;
        }
        if (music.musicType == 3) {
            if (logReason) {
                AppLog.log("MusicPlayCtrl", "music: " + music.rid + "-" + music.name + "5.1歌曲 不支持边听边存");
            }
            return false;
        }
        return true;
    }

    @Override
    public void setPlayDelegate(ContentPlayDelegate delegate) {
        AppLog.log("MusicPlayCtrl", "setDelegate");
        if (mPlayStateNotify != null) {
            mPlayStateNotify.setDelegate(delegate);
        } else {
            AppLog.error("MusicPlayCtrl", "mPlayStateNotify is null");
        }
    }

    /**
     * Fills the play log from this attempt's state. download is true only for network play whose
     * source is not LOCAL_FULL, and averageSpeed is 0 for local play.
     */
    @Override
    public boolean submitPlayLog(PlayLogInfo info) {
        info.format = format;
        info.bitrate = bitrate;
        info.download = !isLocal && dataSrc != DownloadDelegate.DataSrc.LOCAL_FULL;
        info.averageSpeed = isLocal ? 0 : averageSpeed;
        info.errorExtraInfo = errorInfo;
        info.playerTime = startupTime;
        info.filePath = playSource;
        info.antiStealingTime = antiStealingTime;
        info.cdnTime = realDownloadTime;
        info.playerType = playerType;
        if (currentMusic != null) {
            info.fileSize = currentMusic.fileSize;
        }
        info.bufferDesc = debugLog;
        return true;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Converts downloaded bytes to a play position, ignoring the first 30 KB (30720 bytes) when
     * the file is larger. Example: total 1,030,720 and downloaded 530,720 give 500,000 / 1,000,000
     * = 0.5, and a 240,000 ms duration gives 120,000 ms. Trial songs use tryDuration as the
     * length.
     */
    @Override
    public int getBufferPos() {
        int duration = getDuration();
        if (currentMusic != null && currentMusic.isVipSong() && currentMusic.tryDuration > 0) {
            duration = currentMusic.tryDuration * 1000;
        }
        if (isLocal) {
            return duration;
        }
        final int downloadedSize = this.downloadedSize;
        if (downloadedSize == 0 || downloadedSize < 30 * 1024 || duration == 0 || totalSize == 0) {
            return 0;
        }
        final int size = (totalSize < 30 * 1024) ? totalSize : (totalSize - 30 * 1024);
        final int progress = (totalSize < 30 * 1024) ? downloadedSize : (downloadedSize - 30 * 1024);
        final float ratio = progress / (size * 1.0f);
        final int pos = (int) (duration * ratio);
        // After an online fallback, the player's own buffer percent wins when it is ahead of the
        // download.
        if (onlineFallback && ratio * 100 < bufferPercent) {
            return (duration * bufferPercent) / 100;
        }
        return pos;
    }

    /**
     * The Music's duration in seconds takes priority, converted to milliseconds. Otherwise the
     * player's duration is used.
     */
    @Override
    public int getDuration() {
        int duration = super.getDuration();
        if (currentMusic != null && currentMusic.duration > 0) {
            duration = currentMusic.duration * 1000;
        }
        return duration;
    }

    /**
     * resetState drops savePath and the fallback flags, and the timer and any URL request are
     * stopped before the player. Proxy work is cancelled last.
     */
    @Override
    public void stopPlay(boolean switchPause) {
        resetState("IjkPlayerPlayCtrl stop");
        stopTimer();
        if (urlFetcher != null && urlFetcher.isRunning()) {
            urlFetcher.cancel();
        }
        super.stopPlay(switchPause);
        PlayFileProxy.getInstance().cancelAll();
    }

    /**
     * Public entry for a new track. It clears the trace and the one-shot sid retry, then starts as
     * a non-radio play.
     */
    @Override
    public PlayDelegate.ErrorCode playMusic(Music music, int startPos) {
        debugLog = "default";
        sidRetried = false;
        return playMusicStart(music, false, startPos);
    }

    /**
     * Returns the current Music's tryBitrate, or 0 with no track.
     */
    @Override
    public int getCurrentPosition2() {
        return currentMusic != null ? currentMusic.tryBitrate : 0;
    }

    /**
     * Runs every second. Before the player is ready it only enforces the 25-second startup limit.
     * Afterwards it updates playPosition, asks for more data while the download is incomplete, and
     * checks buffering and startup timeouts by status.
     */
    @Override
    public void onTimerTick(KwTimer timer) {
        long now = System.currentTimeMillis();
        long duration = System.currentTimeMillis() - timerStartTime;
        if (!isPlayerReady()) {
            // Example: a tick 26000 ms after startTimer with no ready player tries useOnlinePlay,
            // else reports NETWORK_ERROR_OOT_START. After stopTimer, timerStartTime is 0 and this
            // check cannot fire.
            if (duration > 25000 && 0 != timerStartTime) {
                if (useOnlinePlay("onTimer mIjkPlayer == null 尝试在线 ijkPlayMusic")) {
                    return;
                }
                AppLog.error("MusicPlayCtrl", "playProcess -> DownloadDelegate_Start timeout cost: " + timer.getElapsedTime());
                stopTimer();
                PlayFileProxy.getInstance().cancelAll();
                ErrorExtraInfo tmpErrInfo = errorInfo;
                if (tmpErrInfo == null) {
                    tmpErrInfo = new ErrorExtraInfo();
                    tmpErrInfo.setErrorDescribe("OOT_START:" + PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal());
                }
                getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal())
                        .setErrorType(ErrorType.BUFFER).setErrorInfo(tmpErrInfo));
            }
            return;
        }
        int buffSize = getDuration();
        float newPlayPos = getCurrentPos();
        float mediaTime = buffSize;
        MathUtils.divideFloat(newPlayPos, mediaTime);
        // The fraction computed just above is not used. playPosition holds the raw millisecond
        // position.
        playPosition = newPlayPos;
        if (!isDownloadComplete()) {
            cacheAhead(playPosition, mediaTime);
        }

        if (PlayProxy.Status.BUFFERING.ordinal() == getStatus()) {
            // bufferStartTime is 0 until onStartBuffering and again after onEndBuffering or
            // playUrl, so no timeout is measured then.
            if (bufferStartTime <= 0) return;
            long cost = now - bufferStartTime;
            // After 1.5 s of buffering, local play tries one local retry, and network play whose
            // download already finished as a .song retries from that file.
            if (cost > 1500) {
                // 尝试处理文件本地播放异常
                if (isLocal && !localRetried) {
                    AppLog.error("MusicPlayCtrl", "playProcess -> 本地加密播放代理缓冲异常,解码本地播放" + " cost:" + cost + " :" + currentMusic.filePath
                            + " size:" + FileUtils2.getFileSize(currentMusic.filePath));
                    boolean ret = retryPlayLocal();
                    if (ret) return;
                }
                // 试图缓存文件文件完成后，成功重试。
                if (!localRetried && !TextUtils.isEmpty(savePath) && savePath.endsWith(".song")) {
                    AppLog.error("MusicPlayCtrl", "playProcess -> cache缓存文件已经完成，播放代理超时处理" + " cost:" + cost);
                    boolean ret = retryPlayLocal();
                    if (ret) return;
                }
            }
            // An error code of -9 (logged as READEND_LENGTH_ERROR) is reported at once while
            // buffering. The download-finish path skips reporting it for this reason.
            if (errorInfo != null && errorInfo.getCode() == -9) {
                AppLog.error("MusicPlayCtrl", "playProcess -> error: READEND_LENGTH_ERROR");
                stopTimer();
                getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER.ordinal())
                        .setErrorType(ErrorType.BUFFER)
                        .setMessage("READEND_LENGTH_ERROR").setErrorInfo(errorInfo));
                return;
            } else {
                if (cost > 30000) {//缓冲区超时
                    onBufferTimeout(cost);
                }
            }
        } else if (PlayProxy.Status.PLAYING.ordinal() == getStatus()) {
            // While playing, progress is pushed each tick. Player type 2 still measures a
            // buffering period that has not ended and times out after 12 s.
            getStateHandler().onProgress(getDuration(), getCurrentPos(), 0);
            if (getPlayerType() == 2 && bufferStartTime > 0) {
                long cost = now - bufferStartTime;
                if (cost > 12000) {//缓冲区超时
                    onBufferTimeout(cost);
                }
            }
        } else if (PlayProxy.Status.INIT.ordinal() == getStatus()) {
            // In INIT, player type 1 times out 30 s after playUrl stamped playerStartTime, which
            // is zeroed before the timeout handling.
            long cost = now - playerStartTime;
            if (getPlayerType() == 1 && cost > 30000) {//缓冲区超时
                playerStartTime = 0;
                onBufferTimeout(cost);
            }
        }
    }

    /**
     * A seek is accepted only when the player is ready and playing or paused. With the download
     * incomplete, the target must be more than 10 s before the buffered position, unless an online
     * fallback is active, in which case the player seeks but the seek is still reported as failed.
     */
    @Override
    public void seek(int pos) {
        boolean ret;
        if (isPlayerReady()) {
            if (checkFlag(10001, false)) {
                AppLog.log("MusicPlayCtrl", "seek 时下载全部内容");
                cacheAhead(getDuration(), getDuration());
            }
            if (getStatus() != PlayDelegate.Status.PLAYING.ordinal()
                    && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                ret = false;
                AppLog.log("MusicPlayCtrl", " can't seek play status not playing or pause");
            } else if (!isDownloadComplete() && getBufferPos() - 10000 <= pos) {
                // Example: bufferPos 120,000 ms and target 115,000 ms gives 110,000 <= 115,000, so
                // the seek waits for buffering.
                ret = false;
                if (onlineFallback) {
                    super.seek(pos);
                } else {
                    AppLog.log("MusicPlayCtrl", " can't seek need buffer");
                }
            } else if (pos > getDuration() - 500 && getStatus() != PlayDelegate.Status.PAUSE.ordinal()) {
                // A target within 500 ms of the end ends the track instead. savePath is read
                // before stopPlay clears it, so the stop report still carries the finished file.
                ret = false;
                AppLog.log("MusicPlayCtrl", " can't seek, send playstop when seek too near(500ms) end pos:" + pos + " getDuration()" + getDuration());
                String stoppedPath = savePath;
                stopPlay(false);
                getStateHandler().onStopPlay(stoppedPath, true);
            } else {
                ret = true;
                playPosition = pos;
                super.seek(pos);
            }
        } else {
            ret = false;
            AppLog.log("MusicPlayCtrl", " can't seek, mIjkPlayer is null");
        }
        // Every refused seek, including the end-of-track case, is reported with -1.
        if (!ret) {
            getStateHandler().onSeekFailed(-1);
        }
    }

    @Override
    public void setPauseFailed(boolean pauseFailed) {
        AppLog.log("MusicPlayCtrl", "setPauseFailed：" + pauseFailed);
        this.pauseFailed = pauseFailed;
    }

    @Override
    protected void onFftData(double[] newY, double[] magnitude) {
        getStateHandler().onFft(newY, magnitude);
    }

    /**
     * Handles the trial-URL request: it stores timing and error info, trims the resume point to
     * the trial length, marks the data complete and plays the URL. A failure is reported as an
     * antistealing error, and the timer stops.
     */
    AntiStealingListener<TryMusicResult> onlineUrlCallback = new AntiStealingListener<TryMusicResult>() {
        @Override
        public void onAntiStealingFinished(AntiStealingRequest request, boolean success, String msg, TryMusicResult result, long costTime) {
            antiStealingTime = costTime;
            errorInfo = buildErrorInfo(request);
            if (success) {
                try {
                    if (currentMusic != null) {
                        currentMusic.tryBitrate = result.getTryBitrate();
                        currentMusic.tryDuration = result.getTryDuration();
                        // Example: tryDuration 30 s gives 30000 ms. A resume at 40000 goes back to
                        // 0. A resume at 28000 leaves only 2000 ms (under 3500), so it moves to
                        // 26500.
                        if (continuePos > currentMusic.tryDuration * 1000) {
                            continuePos = 0;
                        } else if (currentMusic.tryDuration * 1000 - continuePos < 3500) {
                            continuePos = currentMusic.tryDuration * 1000 - 3500;
                        }
                    }
                    downloadedSize = totalSize = 100;
                    String url = UrlUtils.normalize(result.url);
                    AppLog.log("MusicPlayCtrl", "测试播放 試聽ijkPlayMusic url：" + url);
                    playFromType = 6;
                    playUrl(url);
                    CacheLogger logger = CacheLoggerHolder.instance;
                    logger.logRequest(url);
                    logger.logSuccess(url);
                } catch (Exception e) {
                    AppLog.logErrorWithThrowable("MusicPlayCtrl", "m:onAntiStealingFinished", e);
                }
                return;
            }
            getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal())
                    .setErrorType(ErrorType.ANTISTEALING).setErrorInfo(errorInfo).setMessage("get url error"));
            stopTimer();
        }

        // Invalid sid notices are not acted on for trial URLs.
        @Override
        public void onInvalidSid(InvalidSidType type, TryMusicResult result, boolean sidFlag) {
        }
    };

    /**
     * Handles the signed full-track request the same way as the trial path, but without trial
     * trimming or antiStealingTime. Invalid sid notices are forwarded to the state handler.
     */
    private AntiStealingListener<CacheFileQuality> antiStealingCallback = new AntiStealingListener<CacheFileQuality>() {
        @Override
        public void onInvalidSid(InvalidSidType type, CacheFileQuality result, boolean sidFlag) {
            getStateHandler().onInvalidSid(type.ordinal(), result.sidType);
        }

        @Override
        public void onAntiStealingFinished(AntiStealingRequest request, boolean success, String msg, CacheFileQuality result, long costTime) {
            errorInfo = buildErrorInfo(request);
            if (success) {
                try {
                    downloadedSize = totalSize = 100;
                    String url = UrlUtils.normalize(result.url);
                    AppLog.log("MusicPlayCtrl", "测试播放 antiStealing ijkPlayMusic url：" + url);
                    playFromType = 7;
                    playUrl(url);
                } catch (Exception e) {
                    AppLog.logThrowable("MusicPlayCtrl", e);
                }
                return;
            }
            getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING.ordinal())
                    .setErrorType(ErrorType.ANTISTEALING).setErrorInfo(errorInfo).setMessage("get url error"));
            stopTimer();
        }
    };

    /**
     * Runs when the player starts. It deletes the decrypted temp file unless that file is the one
     * being retried, turns off effects unless hires is active or the bitrate is high enough, and
     * turns the start into a pause when a pause was requested before the player started.
     */
    private PlayStateNotify mPlayStateNotify = new PlayStateNotify() {
        @Override
        public void onStartPlay(int packageID, long filesize) {
            if (decryptedPath != null && !localRetried)
                FileUtils2.deleteFile(decryptedPath);

            if (ServiceHub.getAdMgr().isHiresEnabled() || bitrate >= MusicQualityHelper.getBitrate(MusicQuality.HIRES, DownloadProxy.DownType.PLAY)
                    || bitrate == 2496) {
                AppLog.log("MusicPlayCtrl", "已经开启了 至臻音效 或者 音质高于hires,不使用银河音效");
            } else {
                disableEffect();
            }

            if (pauseFailed) {
                AppLog.log("MusicPlayCtrl", "初始化状态调用了暂停，恢复暂停操作");
                pause(true);
            } else {
                super.onStartPlay(packageID, filesize);
            }
        }
    };

    /**
     * Receives PlayFileProxy download events. lastProgress and lastProgressTime detect a stalled
     * download, and the start, progress and finish callbacks keep the controller's byte counters,
     * bitrate and savePath current.
     */
    private final DownloadDelegate downloadListener = new DownloadDelegate() {
        int lastProgress = 0;
        long lastProgressTime = 0;
        @Override
        public void onDownloadStarted(int id, int handle, String dest, String tempPath,
                                      int totalSize, int currentPos, int finalBitrate, DataSrc dataSrc,
                                      long antiStealingTime, long serverResponseTime) {
            AppLog.log("MusicPlayCtrl", "playProcess ->" + "  down start tempPath=" + tempPath + " antiStealingTime:" + antiStealingTime + " realDownloadTime:" + serverResponseTime + " ,url:" + dest + ",dataSrc:" + dataSrc);
            MusicPlayController.this.antiStealingTime = antiStealingTime;
            MusicPlayController.this.realDownloadTime = serverResponseTime;

            // An empty URL is accepted only for a LOCAL_FULL source, which then plays from
            // tempPath. Without either, NO_HTTP_URL is reported and the timer stops.
            if (TextUtils.isEmpty(dest) && dataSrc != DataSrc.LOCAL_FULL) {
                getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal())
                        .setErrorType(ErrorType.ANTISTEALING)
                        .setErrorInfo(errorInfo)
                        .setMessage("DownloadDelegate_Start URL is null!"));
                stopTimer();
                return;
            }
            MusicPlayController.this.format = DownloadCacheManager.getCacheKeyName(dest);
            if (TextUtils.isEmpty(MusicPlayController.this.format)) {
                // The format falls back to aac when the URL gives no cache key name.
                MusicPlayController.this.format = "aac";
            }
            currentMusic.audioFormat = format;
            bitrate = finalBitrate;
            MusicPlayController.this.downloadedSize = currentPos;
            MusicPlayController.this.totalSize = totalSize;
            // savePath stays null until onDownloadFinished reports success, so the retry paths
            // cannot replay a partial file.
            savePath = null;
            MusicPlayController.this.dataSrc = dataSrc;
            MusicPlayController.this.downloadStartTime = System.currentTimeMillis();
            MusicPlayController.this.tempPath = tempPath;
            lastProgress = 0;
            if (currentMusic != null) {
                currentMusic.fileSize = totalSize;
            }
            lastProgressTime = System.currentTimeMillis();

            if (TextUtils.isEmpty(dest)) {
                dest = tempPath;
            }

            if (TextUtils.isEmpty(dest)) {
                getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NO_HTTP_URL.ordinal())
                        .setErrorType(ErrorType.ANTISTEALING).setErrorInfo(errorInfo)
                        .setMessage("DownloadDelegate_Start URL is null!"));
                stopTimer();
                return;
            }

            try {
                AppLog.log("MusicPlayCtrl", "测试播放 DownloadDelegate_Start ijkPlayMusic" + dest);
                // Example: 250,000 of 1,000,000 bytes already present gives 0.25 as the first
                // progress.
                notifyProgress(currentPos / (totalSize * 1.0f));
                playFromType = 8;
                playUrl(dest);
            } catch (final Exception e) {
                AppLog.logErrorWithThrowable("MusicPlayCtrl", "m:DownloadDelegate_Start", e);
            }
        }

        @Override
        public void AntiStealing_InvalidSid(int invalidReason, int sidType) {
            getStateHandler().onInvalidSid(invalidReason, sidType);
        }

        @Override
        public void DownloadDelegate_NotifyResult(int handle, ErrorExtraInfo errInfo) {
            errorInfo = errInfo;
            AppLog.log("MusicPlayCtrl", " DownloadDelegate_NotifyResult errInfo set info:" + errInfo);
        }

        @Override
        public void DownloadDelegate_Progress(int id, int done, int total, int currPos, final float speedkpbs) {
            // downloadedSize only grows, so a lower progress value cannot move getBufferPos
            // backwards.
            if (downloadedSize < currPos) downloadedSize = currPos;
            // If the position has not changed for 10 s, a download error is reported. The stamp is
            // then renewed, so a continuing stall is reported again about every 10 s.
            if(currPos == lastProgress){
                if(System.currentTimeMillis() - lastProgressTime >= 10000){
                    AppLog.error("MusicPlayCtrl","长时间进度不变，超时处理");
                    getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR.ordinal())
                            .setErrorType(ErrorType.BUFFER).setMessage("DownloadDelegate_Progress : error!"));
                    lastProgressTime = System.currentTimeMillis();
                    return;
                }
            }else{
                lastProgress = currPos;
                lastProgressTime = System.currentTimeMillis();
            }
            long tempSize = 0;
            if (!TextUtils.isEmpty(tempPath)) {
                tempSize = FileUtils2.getFileSize(tempPath);
            }
            AppLog.log("MusicPlayCtrl", "down progress, id=" + id + "current=" + currPos + "totalLen=" + total + " status: " + getStatus() + " size:" + tempSize);
            // Progress is passed on only once the player is ready.
            if (!isPlayerReady()) {
                return;
            }

            notifyProgress(currPos / (total * 1.0f));

            int timeInterval = (int) (System.currentTimeMillis() - downloadStartTime);
            if (timeInterval > 0) {
                // Speed is bytes per millisecond times 1000, computed in integer steps from the
                // start stamped in onDownloadStarted.
                averageSpeed = currPos / timeInterval * 1000;
            }
        }

        @Override
        public void onDownloadFinished(int id, int done, ErrorCode err, String hash, int finalBitrate, final ErrorExtraInfo extraInfo) {
            bitrate = finalBitrate;
            AppLog.log("MusicPlayCtrl", "playProcess DownloadDelegate_Finish: " + id + ", err : " + err + ", savePath : " + hash + ",bitrate：" + finalBitrate);
            if (currentMusic != null) {
                AppLog.log("MusicPlayCtrl", "music name : " + currentMusic.name + ",music rid = " + currentMusic.rid);
            }
            if (extraInfo != null) {
                errorInfo = extraInfo;
            }

            // An IO error that still carries a URL switches to playing that URL directly, and
            // marks the one-shot online fallback as used.
            if (err == ErrorCode.FILE_IO_ERROR && extraInfo != null && !TextUtils.isEmpty(extraInfo.getUrl())) {
                // 本地加密文件出错，进行在线播放
                AppLog.log("MusicPlayCtrl", "文件io异常，在线播放: " + extraInfo.getUrl());
                try {
                    onlineFallback = true;
                    playFromType = 9;
                    playUrl(extraInfo.getUrl());
                } catch (Exception e) {
                    AppLog.logErrorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
                }
                return;
            }

            // On success the byte counters match and savePath becomes the finished file. A cache
            // record is added when caching while playing is allowed, and otherwise a cache failure
            // is logged.
            if (err == ErrorCode.SUCCESS) {
                final int timeCost = (int) (System.currentTimeMillis() - downloadStartTime);
                if (timeCost > 0) {
                    averageSpeed = totalSize / timeCost * 1000;
                }
                downloadedSize = totalSize;
                savePath = hash;

                getStateHandler().onFinished(getStatus(), hash);
                notifyProgress(1.0f);

                if (shouldDownloadWhenPlay(currentMusic, bitrate)) {
                    final CacheRecord record = new CacheRecord();
                    final long now = System.currentTimeMillis();
                    record.setPath(hash);
                    record.setStartTime(now);
                    record.setFileSize(FileUtils2.getFileSize(hash));
                    record.setEndTime(now);
                    try {
                        record.setRid(currentMusic.rid);
                    } catch (Exception e) {
                        AppLog.logErrorWithThrowable("MusicPlayCtrl", " m:DownloadDelegate_Finish ", e);
                    }
                    // Trial songs are recorded with their trial bitrate and duration. All others
                    // are normal records.
                    if (isTryListening(currentMusic)) {
                        record.setType(CacheRecord.TYPE_TRY_LISTEN);
                        record.setBitrate(currentMusic.tryBitrate);
                        record.setDuration(currentMusic.tryDuration);
                    } else {
                        record.setType(CacheRecord.TYPE_NORMAL);
                    }
                    SessionHolder.getInstance().add(record);
                } else {
                    CacheLogger logger = CacheLoggerHolder.instance;
                    logger.logRequest(hash);
                    logger.logFailure(hash);
                }
            } else {
                AppLog.log("MusicPlayCtrl", StringUtils.format("DownloadDelegate_Finish error:%s playpos:%s bufferPos:%s ", err, getCurrentPos(), getBufferPos()));
                final ErrorType type = (err == ErrorCode.ANTISTEALING_FAILED || err == ErrorCode.CHECK_INVALID_SID || err == ErrorCode.CHECK_TOKEN_FAILED
                        || err == ErrorCode.ANTISTEAL_DISABLEPLAYED || err == ErrorCode.OVERSEAS_NOCOPYRIGHT) ? ErrorType.ANTISTEALING : ErrorType.BUFFER;
                // A first invalid-sid failure on a track with a rid restarts the same track after
                // 3 s instead of reporting an error.
                if (err == ErrorCode.CHECK_INVALID_SID && !sidRetried && currentMusic != null && currentMusic.rid > 0) {
                    sidRetried = true;
                    AppLog.error("MusicPlayCtrl", "登录态失效，正在尝试自动更新，请您稍后 rid:" + currentMusic.rid + currentMusic.name);
                    TaskDispatcher.getInstance().postDelayed(3000, new TaskDispatcher.TaskCallback() {
                        @Override
                        public void call() {
                            restartPlay();
                        }
                    });
                    return;
                }

                // A network failure with buffered audio left only records the rid and lets
                // playback run on the buffer. The timer's buffering timeouts handle it later.
                if ((err == ErrorCode.NET_ERROR || err == ErrorCode.NO_NET) && getBufferPos() > 0) { //有缓冲等待
                    ridErrorCodes.put(currentMusic.rid, err.toString());
                } else {
                    // A -9 code is not reported here. onTimerTick reports it as
                    // READEND_LENGTH_ERROR once the player is buffering.
                    boolean isReadEndLengthError = (errorInfo != null && errorInfo.getCode() == -9);

                    if (!isReadEndLengthError) {
                        stopPlay(false);
                        getStateHandler().onError(new ChargeListener(getPlayerType()).setCode(toPlayErrorCode(err).ordinal())
                                .setErrorType(type)
                                .setErrorInfo(errorInfo)
                                .setMessage("DownloadDelegate_Finish : error!"));
                    }
                }
            }

            // Only a successful download that is stored as a cache record is logged as a cache
            // success.
            if (err == ErrorCode.SUCCESS && shouldDownloadWhenPlay(currentMusic, bitrate)) {
                CacheLoggerHolder.instance.logSuccess(savePath);
            }
        }
    };
}
