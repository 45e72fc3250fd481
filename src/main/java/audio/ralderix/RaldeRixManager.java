/*
 * Prepares and drives a native sound-effect engine: it unpacks a bundled asset zip into a working
 * directory, checks that the required recommendation files are there, registers Java callbacks
 * with SuperSoundConfigure, initializes the native side, and caches the recommendation items it
 * reports. refreshState posts doInit to a thread pool at most three times, doInit makes up to two
 * passes, and the inited flag set by initRaldeRix is what isAvailable reports. The effect methods
 * share state through one PreferenceStore section: KEY_SQ_EFFECT and KEY_ZP_EFFECT flags plus a
 * stored effect id and type. Opening the ZP mode clears the SQ flag and resets a stored effect,
 * while getEffectValue refuses to run while the ZP flag is set.
 */
package audio.ralderix;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.ZipUtils;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.EffectService;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.ralderix.RaldeRixEffectBean;

import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SuperSoundConfigure;
import com.tencent.qqmusic.supersound.SuperSoundJni;

import app.manager.ServiceHub;
import config.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RaldeRixManager implements RaldeRixService {
    private static final String TAG = "RaldeRixMgr";

    /**
     * Read by isRunning, set true by isSupported and false by resetEffect.
     */
    private static final String KEY_SQ_EFFECT = "key_sq_effect";
    /**
     * Read by isEnabled, set by openUltimateSound and closeUltimateSound; getEffectValue returns
     * -107 while it is true.
     */
    private static final String KEY_ZP_EFFECT = "key_zp_effect";

    /**
     * Every preference in this class is stored under this section, including the keys the native
     * side reads and writes through spListener.
     */
    private static final String SECTION = "sec_super_sound";

    /**
     * Cache filled by getRalderixItems only when the native call returns at least one item;
     * volatile so the init worker's write is seen by callers on other threads.
     */
    private volatile List<KwRaldeRixItem> recommendItems = null;

    /**
     * Compared with the stored "RaldeRixVersion"; a lower stored value, including the default 0 on
     * a fresh install, makes isRaldeRixReady delete the unpacked files so doInit copies the asset
     * zip again.
     */
    private static final int VERSION = 3;

    /**
     * Set only by initRaldeRix once the native side returns a non-empty item list; never reset to
     * false in this class.
     */
    private volatile boolean inited = false;
    /**
     * Set by refreshState before posting doInit and cleared at the end of doInit, so calls made
     * while the job is pending or running return early.
     */
    private volatile boolean initing = false;
    /**
     * Counts doInit jobs started by refreshState; at 3 no more are posted. It is touched only from
     * refreshState, not from the worker.
     */
    private int initCount = 0;

    /**
     * Fifteen ids; excludeId below holds the same ids as a set.
     */
    private final List<Integer> recimmentBaseid =
            Arrays.asList(1, 7, 8, 9, 10, 11, 12, 13, 15, 17, 18, 600, 601, 602, 808);

    private final Set<Integer> excludeId = new HashSet<>(recimmentBaseid);
    private final Set<Integer> excludeDisplayId = new HashSet<>(Arrays.asList(
            604, 603, 8, 18, 15, 17, 11));

    private SparseArray<Object> raldeRixTypes = new SparseArray<>();

    /**
     * Returns at once if already inited. Otherwise it registers callbacks, initializes the native
     * side only when checkRecommendFiles passes, and judges success by getRalderixItems returning
     * a non-empty list. On failure it deletes the files so the next isRaldeRixReady check fails
     * and doInit copies the zip again. Throwable is caught so a native link error or crash in the
     * JNI calls ends here instead of escaping the worker thread.
     */
    private void initRaldeRix() {
        KwLog.logInfo(TAG, "[_init]: " + isAvailable());
        if (isAvailable()) {
            // 已经初始化完成，
            return;
        }
        try {
            // The callbacks are handed over before ralderix_register_func, so they are in place by
            // the time native registration runs.
            SuperSoundConfigure.setSPListener(spListener);
            SuperSoundConfigure.setRaldeRixLog(raldeRixLog);
            SuperSoundConfigure.setCommonNotify(commonNotify);
            SuperSoundConfigure.setDownloader(downloader);
            SuperSoundConfigure.setEffectCallback(setEffectCallback);
            SuperSoundConfigure.setHTTPRequest(httpRequest);
            SuperSoundConfigure.setUniteHTTPRequest(uniteHttpRequest);

            //注册请求
            SuperSoundJni.ralderix_register_func();

            // The same directory copyAssetZip unzips into; the JSON and .aep files are looked for
            // under it.
            String raldeRixPath = PathUtils.getDir(22);


            if (checkRecommendFiles(raldeRixPath)) {
                // The one directory is passed for both arguments; this return code and the one
                // from RaldeRixJniUtils.initRaldeRix are only logged, never checked.
                int initPathResult = SuperSoundJni.ralderix_init_path(raldeRixPath, raldeRixPath);
                int ssInit = RaldeRixJniUtils.initRaldeRix();

                KwLog.logInfo(TAG, "[_init] initPathResult : " + initPathResult + ", ssInit : " + ssInit);

                // getRalderixItems returns null when isUltimateOn is false, so in that case
                // initialization counts as failed and the files are cleared.
                List<KwRaldeRixItem> items = getRalderixItems();
                if (items != null && !items.isEmpty()) {
                    inited = true;
                    KwLog.logInfo(TAG, "[_init] 初始化成功");
                } else {
                    clearRaldeRixFiles();
                    KwLog.logWarn(TAG, "[_init] 初始化失败");
                }
            }
        } catch (Throwable e) {
            KwLog.logErrorWithThrowable(TAG, "[_init] error", e);
        }
    }

    /**
     * The directory names are appended with no separator, so raldeRixPath must already end with
     * one. All three lists must be non-empty: at least one .aep file and recommendbase.json in
     * recommendbase, and recommenddisplay.json in recommenddisplay, with the json names matched
     * ignoring case. list() returns null for a missing directory, which counts as missing.
     */
    private boolean checkRecommendFiles(String raldeRixPath) {
        File recommendBaseDir = new File(raldeRixPath + "recommendbase");
        File recommendDisplayDir = new File(raldeRixPath + "recommenddisplay");

        String[] aepFiles = recommendBaseDir.list((file, name) -> isAepFile(file, name));
        String[] baseFiles = recommendBaseDir.list((file, name) -> isRecommendBaseJson(file, name));
        String[] displayFiles =
                recommendDisplayDir.list((file, name) -> isRecommendDisplayJson(file, name));

        if (aepFiles == null || aepFiles.length <= 0 || baseFiles == null || baseFiles.length <= 0
                || displayFiles == null || displayFiles.length <= 0) {
            KwLog.logInfo(TAG, "checkRecommendFileExist : " + recommendDisplayDir.getAbsolutePath()
                    + "不存在或者没有子文件");
            KwLog.logInfo(TAG, "checkRecommendFileExist : " + recommendBaseDir.getAbsolutePath()
                    + "不存在或者没有子文件");
            return false;
        }

        return true;
    }

    /**
     * Has side effects: when the stored version is below VERSION it deletes both the unpacked
     * directory and the copied zip before returning false. For example, stored 0 and VERSION 3
     * gives 0 < 3, so both are deleted and doInit takes the copy branch.
     */
    private boolean isRaldeRixReady() {
        String raldeRixPath = PathUtils.getDir(22);
        String tmpPath = PathUtils.getDir(36);
        String[] allFiles = new File(raldeRixPath).list();
        int version = PreferenceStore.getInt(SECTION, "RaldeRixVersion", 0);
        if (version < VERSION) {
            FileUtils2.deleteFile(raldeRixPath);
            FileUtils2.deleteFile(tmpPath + "raldeRixV3.zip");
            return false;
        }

        if (!checkRecommendFiles(raldeRixPath)) return false;

        return true;
    }

    /**
     * Streams the asset zip into the directory from PathUtils.getDir(36), then unzips it into the
     * directory from PathUtils.getDir(22). Returns true only when ZipUtils.unzip finished without
     * an exception; every IO failure is logged and turns into false, never thrown.
     */
    private boolean copyAssetZip() {
        final String sourceZip = "raldeRixV3.zip";
        final String destZip = "raldeRixV3.zip";
        InputStream myInput = null;
        OutputStream myOutput = null;
        char bFOUND = 0;
        try {
            myInput = App.getApplication().getAssets().open(sourceZip);
        } catch (IOException ex) {
            KwLog.logErrorWithThrowable(TAG, " m:copyFile1", ex);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:copyFile2", e);
        }
        if (myInput != null) {
            // 10 KB buffer; read returns -1 at end of stream, which ends the copy loop.
            byte[] buffer = new byte[1024 * 10];
            int len = 0;
            String raldeRixPath = PathUtils.getDir(36);
            KwLog.logInfo(TAG, "copyFile KwDir_Home:" + raldeRixPath);
            try {
                myOutput = new FileOutputStream(raldeRixPath + destZip);
            } catch (IOException ex) {
                KwLog.logErrorWithThrowable(TAG, " m:copyFile3", ex);
            }
            if (myOutput != null) {
                try {
                    while ((len = myInput.read(buffer)) != -1) {
                        myOutput.write(buffer, 0, len);
                    }
                } catch (IOException ex) {
                    KwLog.logErrorWithThrowable(TAG, " m:copyFile4", ex);
                }
                // The output and input streams are closed in separate try blocks, so a failure
                // closing one still lets the other close.
                try {
                    myOutput.close();
                } catch (Exception e) {
                    KwLog.logErrorWithThrowable(TAG, " m:copyFile5", e);
                }
            }
            try {
                myInput.close();
            } catch (Exception ex) {
                KwLog.logErrorWithThrowable(TAG, " m:copyFile6", ex);
            }
            // Unzipping is attempted whenever the zip exists in the target directory, whether or
            // not this call wrote it.
            File srcZip = new File(raldeRixPath, destZip);
            if (srcZip.exists()) {
                try {
                    ZipUtils.unzip(srcZip.getAbsolutePath(),
                            PathUtils.getDir(22));
                    bFOUND = 1;
                } catch (Exception ex) {
                    KwLog.logErrorWithThrowable(TAG, " m:copyFile7", ex);
                }
            }
        }
        return (bFOUND == 1);
    }

    /**
     * Removes the same two paths as the version check in isRaldeRixReady; called after a failed
     * native init so the next pass re-copies.
     */
    private static void clearRaldeRixFiles() {
        String raldeRixPath = PathUtils.getDir(22);
        String tmpPath = PathUtils.getDir(36);
        FileUtils2.deleteFile(raldeRixPath);
        FileUtils2.deleteFile(tmpPath + "raldeRixV3.zip");
    }

    /**
     * The .aep suffix is matched case-sensitively, unlike the two JSON names, which ignore case.
     */
    private static boolean isAepFile(File file, String name) {
        return !TextUtils.isEmpty(name) && name.endsWith(".aep");
    }

    private static boolean isRecommendBaseJson(File file, String name) {
        return "recommendbase.json".equalsIgnoreCase(name);
    }

    private static boolean isRecommendDisplayJson(File file, String name) {
        return "recommenddisplay.json".equalsIgnoreCase(name);
    }

    @Override
    public int getEffectValue(int effectType, int effectValue) {
        KwLog.logInfo(TAG, "银河音效 setRaldeRix--------------- type:" + effectType + " id:" +
                effectValue);

        if (!isUltimateOn()) {
            KwLog.logError(TAG, "银河音效： 版本不支持，无法使用银河音效");
            return -106;
        }

        // Passes when either condition holds: VIP-free builds skip the login check.
        if (!AppUtils.isVipFree() && !UserInfoHelper.isLoginSession()) {
            KwLog.logError(TAG, "银河音效： 非车载VIP，无法使用银河音效");
            return -104;
        }

        if (isEnabled()) {
            KwLog.logError(TAG, "银河音效： 银河音效需要先关掉 至臻音效");
            return -107;
        }

        int playQuality = ServiceHub.getPlayerEvents().getPlayQuality();

        if (playQuality == MusicQuality.ZPGA501.ordinal() || playQuality == MusicQuality.ZPLY.ordinal() ||
                playQuality == MusicQuality.DB.ordinal()) {
            KwLog.logError(TAG, "银河音效：至臻 杜比 音质 不能和银河音效共用");
            return -108;
        }

        // Stored before the effect is applied, so the id and type persist even when the return
        // value is -99 or -109; applyDefault and openUltimateSound later read them.
        PreferenceStore.putInt(SECTION, "key_effect_id", effectValue, false);
        PreferenceStore.putInt(SECTION, "key_effect_type", effectType, false);

        int ret = -99;
        RaldeRixEffectBean effectBean = new RaldeRixEffectBean();
        effectBean.setEffectId(effectValue);
        effectBean.setEffectType(effectType);
        if (ServiceHub.getPlayState().setEffect(effectBean)) {
            EffectService playService = MainService.getPlayProxy();
            if (playService != null) {
                ret = playService.setRaldeRixEffect(effectBean);
            } else {
                ret = -109;
            }
        }
        ServiceHub.getPlayerEvents().notifyEffectChanged();
        return ret;
    }

    @Override
    public boolean isSupported() {
        if (!FeatureSwitch.isFeatureSupported(8)) {
            KwLog.logError(TAG, "无损省流音效 仅支持arm");
            return false;
        }

        if (!UserInfoHelper.isVip()) {
            KwLog.logError(TAG, "无损省流音效 openZPRaldeRix need superVip");
            return false;
        }
        //关闭至臻音效
        closeUltimateSound();
        PreferenceStore.setBoolean(SECTION, KEY_SQ_EFFECT, true, false);
        return true;
    }

    @Override
    public List<KwRaldeRixItem> getRalderixItems() {
        if (!isUltimateOn()) {
            LogHelper.warn(TAG, "版本不支持，无法使用银河音效");
            return null;
        }

        if (recommendItems != null && !recommendItems.isEmpty()) {
            return recommendItems;
        }

        SSRecommendItem[] ssRecommendItems = RaldeRixJniUtils.getRecommendItems();
        int ssCount = 0;
        if (ssRecommendItems == null) {
            KwLog.logWarn(TAG, "[getRecommend] ssRecommendItems is null");
        } else
            ssCount = ssRecommendItems.length;

        KwLog.logWarn(TAG, "[getRecommend] ssRecommendItems size : " + ssCount);

        if (ssCount > 0) {
            FeatureSwitch.isEnabled();
            FeatureSwitch.isEnabled();
            AppUtils.isInternal();

            List<KwRaldeRixItem> items = new ArrayList<>();

            for (SSRecommendItem item : ssRecommendItems)
            {
                if (item.id == 809){
                    continue;
                }
                KwRaldeRixItem soundItem = new KwRaldeRixItem();

                soundItem.id = item.id;
                soundItem.name = item.name;
                soundItem.description = item.description;
                soundItem.type = item.type;
                soundItem.showIcon = item.showIcon;
                soundItem.shareImageLink = item.shareImageLink;
                items.add(soundItem);
            }

            recommendItems = items;
            return items;
        }

        // Reached only when the native call gave no items, so this is the cache as it stood, null
        // or empty.
        return recommendItems;
    }

    @Override
    public void closeUltimateSound() {
        KwLog.logInfo(TAG, "closeUltimateSound---");
        PreferenceStore.setBoolean(SECTION, KEY_ZP_EFFECT, false, false);
        EffectService playService = MainService.getPlayProxy();
        if (playService != null) {
            playService.closeUltimateSound();
        }
    }

    @Override
    public boolean isEnabled() {
        return PreferenceStore.getBoolean(SECTION, KEY_ZP_EFFECT, false);
    }

    @Override
    public void refreshState() {
        if (!isUltimateOn()) {
            LogHelper.warn(TAG, "版本不支持，无法使用银河音效");
            return;
        }
        if (isAvailable()) {
            KwLog.logInfo(TAG, "已经初始化完成!");
            return;
        }

        if (initing) {
            KwLog.logInfo(TAG, "initing,请稍后再试!");
            return;
        }

        if (initCount >= 3) {
            KwLog.logInfo(TAG, "[init] 已经" + initCount + "次了， 不要再挣扎了");
            return;
        }

        initCount++;
        initing = true;
        KwLog.logInfo(TAG, "[init] 正在初始化! " + initCount);
        KwThreadPool.runJob(KwThreadPool.JobType.IMMEDIATELY, this::doInit);
    }

    /**
     * Makes up to two passes. Each pass either initializes from files already on disk or copies
     * the asset zip and then initializes, and stops as soon as inited is true. A failed
     * initRaldeRix deletes the files, so the second pass goes down the copy branch again. initing
     * is cleared after both passes whatever the outcome, which lets refreshState try again until
     * initCount reaches 3.
     */
    private void doInit() {
        for (int i = 0; i < 2; i++) {
            if (isRaldeRixReady()) {
                initRaldeRix();
            } else {
                long start = SystemClock.elapsedRealtime();
                boolean result = copyAssetZip();
                KwLog.logInfo(TAG, "[init] copyFile: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
                if (result) {
                    // The version is recorded only from the main process, so in other processes
                    // isRaldeRixReady keeps seeing the old value.
                    if (App.getInstance().isMainProcess()) {
                        PreferenceStore.putInt(SECTION, "RaldeRixVersion", VERSION, false);
                    }
                    initRaldeRix();
                }
            }
            if (inited) {
                break;
            }
            KwLog.logWarn(TAG, "[init] 初始化失败，重试 " + i);
        }
        initing = false;
        KwLog.logInfo(TAG, "[init] 初始化完成: " + isAvailable());
    }

    @Override
    public boolean isUltimateOn() {
        return RaldeRixConfig.INSTANCE.isUltimateSupported();
    }

    @Override
    public void resetEffect() {
        // Clears only the SQ flag; the stored effect id and type are left as they are.
        PreferenceStore.setBoolean(SECTION, KEY_SQ_EFFECT, false, false);
    }

    @Override
    public boolean isAvailable() {
        return inited;
    }

    @Override
    public void applyDefault() {
        KwLog.logError("kuwolog", "closeRaldeRix---------------");
        if (!isUltimateOn()) {
            LogHelper.warn(TAG, "版本不支持，无法使用银河音效");
            return;
        }
        int effectType = PreferenceStore.getInt(SECTION, "key_effect_type", 0);
        PreferenceStore.putInt(SECTION, "key_effect_id", 0, false);
        // Writes back the type it just read, so the key is stored even when it only held the
        // default 0.
        PreferenceStore.putInt(SECTION, "key_effect_type", effectType, false);
        ServiceHub.getPlayState().clearEffect();
        EffectService playService = MainService.getPlayProxy();
        if (playService != null) {
            playService.setRaldeRix(effectType, 0);
        }
        ServiceHub.getPlayerEvents().notifyEffectChanged();
    }

    @Override
    public Pair<Integer, Integer> getLevelRange() {
        if (!isUltimateOn()) {
            return null;
        }
        if (!UserInfoHelper.isLoginSession()) {
            return null;
        }
        IEffectBean curBean = ServiceHub.getPlayState().getEffect();
        int leveMin = 0;
        int levelMax = 0;
        if (curBean instanceof RaldeRixEffectBean) {
            RaldeRixEffectBean superBean = (RaldeRixEffectBean) curBean;
            levelMax = superBean.getLevelMax();
            leveMin = superBean.getLevelMin();
        }
        return new Pair<>(leveMin, levelMax);
    }

    @Override
    public boolean isRunning() {
        return PreferenceStore.getBoolean(SECTION, KEY_SQ_EFFECT, false);
    }

    @Override
    public boolean isReady() {
        // Requires both the config switch and FeatureSwitch support; no VIP or login check here.
        return isUltimateOn() && FeatureSwitch.isFeatureSupported(8);
    }

    @Override
    public boolean openUltimateSound() {
        if (!FeatureSwitch.isFeatureSupported(8)) {
            KwLog.logError(TAG, "至臻2.0 仅支持arm");
            return false;
        }

        if (!UserInfoHelper.isVip()) {
            KwLog.logError(TAG, "至臻2.0 openZPRaldeRix need superVip");
            return false;
        }

        resetEffect();

        int id = PreferenceStore.getInt(SECTION, "key_effect_id", 0);
        if (id > 0) {
            KwLog.logError(TAG, "至臻2.0 openZPRaldeRix need close effect");
            applyDefault();
        }

        KwLog.logInfo(TAG, "openUltimateSound--");
        PreferenceStore.setBoolean(SECTION, KEY_ZP_EFFECT, true, false);
        boolean ok = true;
        EffectService playService = MainService.getPlayProxy();
        if (playService != null) {
            playService.openUltimateSound();
        }
        return ok;
    }

    /**
     * Backs the native side's key-value storage with PreferenceStore in SECTION; delete is done by
     * writing a null value.
     */
    private SuperSoundConfigure.SPListener spListener = new SuperSoundConfigure.SPListener() {
        @Override
        public void deleteSP(String key) {
            setSP(key, null);
        }

        @Override
        public String getSP(String key) {
            return PreferenceStore.getString(SECTION, key, null);
        }

        @Override
        public void setSP(String key, String value) {
            PreferenceStore.putString(SECTION, key, value, false);
        }
    };

    /**
     * Only logs the request; nothing is sent and the callback is not called.
     */
    private SuperSoundConfigure.UniteHttpRequest uniteHttpRequest =
            new SuperSoundConfigure.UniteHttpRequest() {
                @Override
                public void requestUnite(String url, String key, String method,
                                         SuperSoundConfigure.UniteHTTPRequestCallback callback) {
                    KwLog.logInfo(TAG, "requestUnite " + url + " " + key + " " + key);
                }
            };


    /**
     * Only logs the request; nothing is sent and the callback is not called.
     */
    private SuperSoundConfigure.HTTPRequest httpRequest =
            new SuperSoundConfigure.HTTPRequest() {
                @Override
                public void request(int requestType, String url, String body,
                                    SuperSoundConfigure.HTTPRequestCallback callback) {
                    KwLog.logInfo(TAG, "request " + url + " " + body + " " + body);
                }
            };

    /**
     * Only logs the result, record and type the native side reports.
     */
    private SuperSoundConfigure.SetEffectCallback setEffectCallback =
            new SuperSoundConfigure.SetEffectCallback() {
                @Override
                public void onSetEffectCallback(int result, int record, int type) {
                    KwLog.logInfo(TAG, "onSetEffectCallback " + result + " " + record + " " + type);
                }
            };

    /**
     * Only logs its arguments; nothing is downloaded and the callback is not called.
     */
    private SuperSoundConfigure.Downloader downloader =
            new SuperSoundConfigure.Downloader() {
                @Override
                public void download(String body, String md5, SuperSoundConfigure.DownloaderCallback callback) {
                    KwLog.logInfo(TAG, "download " + body + " " + md5 + " " + md5);
                }
            };
    /**
     * Passed as null to setCommonNotify in initRaldeRix.
     */
    private SuperSoundConfigure.CommonNotify commonNotify = null;
    /**
     * Forwards the native side's debug, error and info logs to KwLog under TAG; the three-argument
     * error variant appends only the throwable's message, not its stack.
     */
    private SuperSoundConfigure.RaldeRixLog raldeRixLog =
            new SuperSoundConfigure.RaldeRixLog() {
                @Override
                public void d(String s, String s1) {
                    KwLog.logDebug(TAG, "s:" + s + " s1:" + s1);
                }

                @Override
                public void e(String s, String s1) {
                    KwLog.logError(TAG, "s:" + s + " s1:" + s1);
                }

                @Override
                public void e(String s, String s1, Throwable throwable) {
                    KwLog.logError(TAG, "s:" + s + " s1:" + s1 + " throwable" + throwable.getMessage());
                }

                @Override
                public void i(String s, String s1) {
                    KwLog.logInfo(TAG, "s:" + s + " s1:" + s1);
                }
            };
}
