/*
 * Keeps the strong-login audio config, persisted in the stronglogin preference group, and decides
 * from it whether the audio prompt is enabled. The constructor restores the stored values, derives
 * playState and subscribes to music-play and user-login events. onConfigUpdate replaces the stored
 * values when the server timestamp changes and downloads the audio into the folder from
 * PathUtils.getDirPath(34). getPlayState returns an adjusted copy of playState, and the start and
 * stop methods post playback to the main thread, where the audio file is found through a
 * cancelable action and played by SysMediaPlayHelper.
 */
package cn.zenrevik.mod.stronglogin;

import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.StrongLoginConfig;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.SysMediaPlayHelper;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;

import okhttp3.Call;
import okhttp3.Response;

import event.EventBus;
import event.EventType;
import player.listener.EmptyOnlineListener;
import player.listener.EmptyPlayDelegateListener;
import prefs.PreferenceHelper;
import state.StateInfo;

class StrongLoginPlayer implements StrongLoginPlayable {

    /**
     * Each conf field, remaining and fromServer mirror a key in the stronglogin preference group;
     * a confTimestamp of 0 is treated as having no stored config.
     */
    private long confTimestamp;
    private int confFrequency;
    private String confAudioUrl;
    private int confScope;
    private String confAudioMd5;
    private int remaining;
    private String confDesc;
    private String confDescUrl;
    private boolean fromServer;

    /**
     * Shared state that callers only ever get as a copy; the constructor, onConfigUpdate and
     * refreshState set its level to 1, 2, 3 or 0.
     */
    private final StateInfo playState = new StateInfo();
    private CancelableActionJavaHelper<String> cancelableAction = null;
    private CancelableActionJavaHelper.ResultAction<String> cancelableCallback = null;
    private SysMediaPlayHelper.PlayListener playCallback;

    public StrongLoginPlayer() {
        long playId = PreferenceHelper.getLong("stronglogin", "sl_conf_play_id", 0);
        confTimestamp = PreferenceHelper.getLong("stronglogin", "sl_conf_play_timestamp", 0);
        confFrequency = PreferenceHelper.getInt("stronglogin", "sl_conf_play_frequency", 0);
        confScope = PreferenceHelper.getInt("stronglogin", "sl_conf_play_scope", 0);
        remaining = PreferenceHelper.getInt("stronglogin", "sl_play_remaining", 0);
        confAudioUrl = PreferenceHelper.getString("stronglogin", "sl_conf_play_audio_url", "");
        confAudioMd5 = PreferenceHelper.getString("stronglogin", "sl_conf_play_audio_md5", "");
        confDesc = PreferenceHelper.getString("stronglogin", "sl_conf_play_ui_desc", "");
        confDescUrl = PreferenceHelper.getString("stronglogin", "sl_conf_play_ui_url", "");
        fromServer = PreferenceHelper.getBoolean("stronglogin", "sl_conf_is_from_server", false);

        if (0 == confTimestamp) {
            playState.setLevel(1);
        } else {
            playState.setLevel(2);
        }

        // The stored config id, not the timestamp, becomes playState's timestamp.
        playState.setTimestamp(playId);

        // Runs after the level is set: with a server config it replaces the level with 3, 2 or 0,
        // and without one the level stays 1 or 2 and the state is disabled.
        refreshState();

        registerListeners();
    }

    /**
     * Downloads only for server configs that have both a URL and an MD5. An existing final file
     * with a matching MD5 ends the call; otherwise data goes to a .dat file beside it, which is
     * handed to DownloadCacheManager.isSamePath with the final path only once its MD5 matches.
     */
    private void downloadAudio(String url, String md5) {
        if (!fromServer) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }

        String audioPath = buildAudioPath(url);
        File audioFile = new File(audioPath);
        if (FileUtils2.checkMd5(audioFile, md5)) {
            // 音频存在且md5校验通过，缓存命中
            return;
        }

        String tempAudioPath = audioPath + ".dat";
        File tempAudioFile = new File(tempAudioPath);
        File infoFile = DownloadCacheManager.findInfoFile(tempAudioPath);
        int bitrate = 0;
        if (null != infoFile) {
            bitrate = DownloadCacheManager.readInfoBitrate(infoFile);
            // When the info file's bitrate is positive and equals the one read for the .dat file,
            // no request is made, and the .dat file is passed on only if its MD5 matches.
            if (bitrate > 0 && bitrate == DownloadCacheManager.getBitrateFromFile(tempAudioPath)) {
                if (FileUtils2.checkMd5(tempAudioFile, md5)) {
                    DownloadCacheManager.isSamePath(tempAudioPath, audioPath);
                }

                return;
            }
        }

        // The request gets the info file's bitrate, or 0 when there is no info file.
        HttpClient httpClient = new HttpClient();
        httpClient.setTimeout(10 * 1000);
        // Apart from onFinish, the callbacks only forward to HttpNotifier or do nothing.
        httpClient.requestAsync(url, bitrate, tempAudioPath, new HttpListener() {
            @Override
            public void onStart(Cancelable cancelable) {
                HttpNotifier.notifySuccess(this, cancelable);
            }

            @Override
            public void onSuccess2(Cancelable cancelable, HttpResult httpResult) {
            }

            @Override
            public void onFailed(Cancelable cancelable, HttpResult httpResult) {
                HttpNotifier.notifyFinish(this, cancelable, httpResult);
            }

            @Override
            public boolean shouldDispatch() {
                return HttpNotifier.shouldNotify(this);
            }

            @Override
            public void onRetry(Cancelable cancelable, int retryCount, HttpResult httpResult) {
            }

            @Override
            public void onFinish(Cancelable cancelable, HttpResult httpResult) {
                // The .dat file is passed on only if its MD5 matches, whatever the outcome of the
                // request.
                if (FileUtils2.checkMd5(tempAudioFile, md5)) {
                    DownloadCacheManager.isSamePath(tempAudioPath, audioPath);
                }
            }

            @Override
            public void onProgress(Cancelable cancelable, long current, long total) {
                HttpNotifier.notifyProgress(this, cancelable, current, total);
            }

            @Override
            public void onData(Cancelable cancelable, int cursor, int total, byte[] data, int size) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpNotifier.notifyResponse(this, call, response);
            }

            @Override
            public void onException(Call call, IOException ex) {
                HttpNotifier.notifyFailure(this, call, ex);
            }
        });
    }


    @Override
    public void reset() {
    }

    @Override
    public void onConfigUpdate(StrongLoginConfig strongLoginConfig) {
        // Any positive timestamp sets level 2, even when the timestamp is unchanged and the method
        // returns early.
        if (strongLoginConfig.timestamp > 0) {
            playState.setLevel(2);
        }

        // An unchanged timestamp keeps every stored value and the remaining count and only retries
        // the download.
        if (strongLoginConfig.timestamp == confTimestamp) {
            // 时间戳没有变化
            downloadAudio(confAudioUrl, confAudioMd5);
            return;
        }

        playState.setTimestamp(strongLoginConfig.id);
        PreferenceHelper.putLong("stronglogin", "sl_conf_play_id", strongLoginConfig.id, false);

        confFrequency = strongLoginConfig.frequency;
        PreferenceHelper.putInt("stronglogin", "sl_conf_play_frequency", confFrequency, false);
        // A new config restarts the countdown at its frequency; refreshState then stores one less,
        // so frequency 3 stores 2.
        remaining = confFrequency;
        PreferenceHelper.putInt("stronglogin", "sl_play_remaining", remaining, false);

        confTimestamp = strongLoginConfig.timestamp;
        PreferenceHelper.putLong("stronglogin", "sl_conf_play_timestamp", confTimestamp, false);

        confScope = strongLoginConfig.scope;
        PreferenceHelper.putInt("stronglogin", "sl_conf_play_scope", confScope, false);

        confAudioUrl = strongLoginConfig.audioUrl;
        PreferenceHelper.putString("stronglogin", "sl_conf_play_audio_url", confAudioUrl, false);

        confAudioMd5 = strongLoginConfig.audioMd5;
        PreferenceHelper.putString("stronglogin", "sl_conf_play_audio_md5", confAudioMd5, false);

        confDesc = strongLoginConfig.desc;
        // Null or empty desc texts are stored as empty strings, while the fields keep the config's
        // value.
        PreferenceHelper.putString("stronglogin", "sl_conf_play_ui_desc", TextUtils.isEmpty(confDesc) ? "" : confDesc, false);

        confDescUrl = strongLoginConfig.descUrl;
        PreferenceHelper.putString("stronglogin", "sl_conf_play_ui_url", TextUtils.isEmpty(confDescUrl) ? "" : confDescUrl, false);

        fromServer = strongLoginConfig.fromServer;
        PreferenceHelper.putBoolean("stronglogin", "sl_conf_is_from_server", fromServer, false);

        refreshState();

        downloadAudio(confAudioUrl, confAudioMd5);
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Lists the folder's audio files, leaving out .dat files, names ending in info and
     * default_audio.mp3. If the file named after confAudioUrl is present, every other listed file
     * is deleted and that file is returned; if it is absent, the first listed file is returned and
     * nothing is deleted. Null comes back when the folder is missing, holds no such file, or
     * confAudioUrl gives no file name.
     */
    private String findCachedAudio() {
        String slDirPath = PathUtils.getDirPath(34);
        File slDir = new File(slDirPath);
        if (!slDir.exists()) {
            KwLog.logInfo("PlayStrongLogin", "sl dir not exist");
            return null;
        }

        File[] files = slDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.endsWith(".dat") && !name.endsWith("info") && !name.equals("default_audio.mp3");
            }
        });

        if (null == files || files.length == 0) {
            return null;
        }

        String fileName = FileUtils2.getFileNameFromUrl(confAudioUrl);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File audioFile = new File(slDir, fileName);
        if (!audioFile.exists()) {
            // File.listFiles guarantees no order, so which file is picked here is not fixed.
            audioFile = files[0];
        } else {
            for (File file : files) {
                if (!file.getName().equals(fileName)) {
                    file.delete();
                }
            }
        }

        return audioFile.getPath();
    }

    /**
     * Copies the bundled asset stronglogin/default_audio.mp3 into the same folder once and reuses
     * that copy on later calls. On an IOException both streams are closed, the partial file is
     * deleted and null is returned.
     */
    private String copyDefaultAudio() {
        String slDirPath = PathUtils.getDirPath(34);
        File slDir = new File(slDirPath);
        if (!slDir.exists()) {
            KwLog.logInfo("PlayStrongLogin", "sl dir not exist");
            return null;
        }

        File audioFile = new File(slDirPath, "default_audio.mp3");
        if (audioFile.exists()) {
            return audioFile.getPath();
        }

        AssetManager am = App.getApplication().getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = am.open("stronglogin/default_audio.mp3");
            os = new FileOutputStream(audioFile);

            byte buf[] = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            is.close();
            os.close();
            return audioFile.getPath();
        } catch (IOException e) {
            KwLog.logError("PlayStrongLogin", "copy default audio failed " + e.getMessage());
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            audioFile.delete();
            return null;
        }
    }

    /**
     * Prefers the cached server audio and falls back to the default copy; returns null when both
     * fail.
     */
    public String getAudioFile() {
        String audioFile = findCachedAudio();
        if (null == audioFile) {
            // no cached, find default
            audioFile = copyDefaultAudio();
        }

        return audioFile;
    }

    /**
     * The file name derived from the URL is appended directly to the folder path, so that path
     * must end with a separator to match findCachedAudio.
     */
    public static String buildAudioPath(String url) {
        String fileName = FileUtils2.getFileNameFromUrl(url);
        String slDirPath = PathUtils.getDirPath(34);
        return slDirPath + fileName;
    }

    /**
     * Works on a copy, so callers such as getPlayState can change title, summary and level without
     * touching playState. The copy is disabled for non-server configs and for level 1, and
     * disabled with level 3 for a valid login or BaseMusicParser.isDoing(); otherwise its enabled
     * flag is whatever refreshState last set.
     */
    private StateInfo buildPlayState() {
        StateInfo result = this.playState.copy();
        if (!fromServer) {
            result.setEnabled(false);
            return result;
        }

        if (result.getLevel() == 1) {
            result.setEnabled(false);
            return result;
        }
        
        // 已经登录
        if (UserInfoHelper.isLoginValid() || BaseMusicParser.isDoing()) {
            KwLog.logDebug("PlayStrongLogin", "logined or isDoing");
            result.setEnabled(false);
            result.setLevel(3);
            return result;
        }

        return result;
    }

    /**
     * Stops and releases the media player, then cancels any pending audio lookup.
     */
    private Unit stopPlay() {
        KwLog.logDebug("PlayStrongLogin", "sl stopMedia");

        SysMediaPlayHelper.INSTANCE.stopPlayAndRelease();

        if (null != cancelableCallback) {
            cancelableCallback.cancel();
        }


        return null;
    }

    /**
     * Does nothing while audio is playing. Otherwise it cancels the previous lookup, then starts a
     * new one that runs getAudioFile and hands the path and a cancelled flag to onAudioReady.
     */
    private Unit startPlay() {
        if (SysMediaPlayHelper.INSTANCE.isPlaying()) {
            KwLog.logDebug("PlayStrongLogin", "sl audio is playing");
            return null;
        }
        if (null != cancelableCallback) {
            cancelableCallback.cancel();
        }

        cancelableAction = new CancelableActionJavaHelper<>();
        cancelableCallback = cancelableAction.doAction(this::getAudioFile);
        cancelableCallback.setOpt((audioFile, cancelled) -> onAudioReady(audioFile, cancelled));

        return null;
    }

    /**
     * A cancel and an empty path each notify playCallback, if it is set, and return false; only a
     * non-empty path is played, and the same callback is passed to the player.
     */
    private Boolean onAudioReady(String audio, Boolean cancelled) {
        if (cancelled) {
            if (null != playCallback) {
                playCallback.onCancel();
            }
            KwLog.logError("PlayStrongLogin", "sl audio is cancel");
            return false;
        }
        if (TextUtils.isEmpty(audio)) {
            if (null != playCallback) {
                playCallback.onFailed();
            }
            KwLog.logError("PlayStrongLogin", "sl audio is null");
            return false;
        }

        KwLog.logError("PlayStrongLogin", "sl audio play url:" + audio);

        SysMediaPlayHelper.INSTANCE.playAudio(audio, App.getApplication(), playCallback);
        return true;
    }

    /**
     * A valid login or BaseMusicParser.isDoing() disables the prompt with level 3 before the count
     * is read, so those runs don't count down. Only the stored count is lowered, not the field, so
     * it drops once per construction: frequency 3 stores 2 at the update, the next two
     * constructions store 1 and 0, and the third reads 0 and enables the prompt with level 0.
     */
    private void refreshState() {
        if (!fromServer) {
            playState.setEnabled(false);
            return;
        }
        // 已经登录，不播放
        if (UserInfoHelper.isLoginValid() || BaseMusicParser.isDoing()) {
            playState.setEnabled(false);
            playState.setLevel(3);
            return;
        }
        if (remaining > 0) {
            PreferenceHelper.putInt("stronglogin", "sl_play_remaining", remaining - 1, false);
            playState.setEnabled(false);
            playState.setLevel(2);
        } else {
            playState.setEnabled(true);
            playState.setLevel(0);
        }
    }


    /**
     * Any music playback stops the prompt, and every login result, success or not, re-runs
     * refreshState.
     */
    private void registerListeners() {
        EventBus.getInstance().subscribe(EventType.MUSIC_PLAY, new EmptyPlayDelegateListener() {
            @Override
            public void onMusicPlay(Music music) {
                StrongLoginPlayer.this.stopPlayInBackground();
            }
        });
        EventBus.getInstance().subscribe(EventType.USER_LOGIN, new EmptyOnlineListener() {
            @Override
            public void onResult(boolean success, String msg, int errCode) {
                StrongLoginPlayer.this.refreshState();
            }

            @Override
            public void onDetailedResult(boolean success, String msg, String keyword) {
                StrongLoginPlayer.this.refreshState();
            }
        });

    }

    /**
     * Returns the built state unchanged when it is disabled or when confScope is 1, so scope 1
     * carries no title or summary. For other scopes, a needLogin of true disables it with level 2,
     * and in both cases the title and summary are set to confDesc and confDescUrl.
     */
    public StateInfo getPlayState(boolean needLogin) {
        StateInfo result = buildPlayState();
        if (!result.isEnabled()) {
            return result;
        }

        if (confScope == 1) {
            return result;
        }

        if (needLogin) {
            result.setEnabled(false);
            result.setLevel(2);
        }

        result.setTitle(confDesc);
        result.setSummary(confDescUrl);

        return result;
    }

    /**
     * Posts startPlay to the main thread, where the playing check and the cancel of the previous
     * lookup take place.
     */
    public void startPlayInBackground() {
        ThreadUtils.runOnMainThread(()-> startPlay());
    }

    public void stopPlayInBackground() {
        ThreadUtils.runOnMainThread(()-> stopPlay());
    }

    @Override
    public String toString() {
        // A zero timestamp prints only the no-config line; otherwise the text ends with the
        // timestamp as formatted by KwDate.
        if (0 == confTimestamp) {
            return "播放配置：无配置";
        }
        return "播放配置：{" +
                "mConfTimestamp=" + confTimestamp +
                ", mConfFrequency=" + confFrequency +
                ", mConfAudioUrl='" + confAudioUrl + '\'' +
                ", mConfScope=" + confScope +
                ", mConfAudioMd5='" + confAudioMd5 + '\'' +
                ", mRemaining=" + remaining +
                ", mNeedLogin=" + playState.isEnabled() +
                ", mConfigDesc=" + playState.getTitle() +
                ", mConfigDescUrl=" + playState.getSummary() +
                ", isFromServer=" + fromServer +
                '}' + "友好日期-" + new KwDate(confTimestamp).format();
    }


}
