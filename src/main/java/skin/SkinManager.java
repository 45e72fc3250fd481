/*
 * Keeps the list of skins (a built-in default plus each pack found under the "skin" assets
 * folder), tracks the one in use, and controls deep (dark) mode for the default skin. init must
 * run before anything else: it builds the list, restores the saved skin and deep-mode choice, and
 * subscribes to time ticks. Choosing a non-default skin copies its files from assets to a storage
 * folder, loads the archive into SkinResources on a worker thread, then notifies SKIN_CHANGED
 * listeners. The getters route every resource lookup through SkinResources. The static
 * deepModeType is -1 when deep mode follows the clock, and 0 or 1 when it is fixed off or on.
 */
package skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.auto.ServiceLocator;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TimeReceiverUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.skin.SkinPack;

import prefs.PreferenceHelper;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;
import events.EventKeys;

import listener.BoolListener;
import listener.LoginListener;
import listener.SkinChangeListener;
import listener.SimpleNotifyListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SkinManager {
    /**
     * Created eagerly, so getInstance never returns null, but its fields stay unset until init
     * runs.
     */
    private static SkinManager INSTANCE = new SkinManager();
    /**
     * Shared by the tick listener, autoSwitchDeepMode, setDeepMode, init and onConfigChanged.
     */
    public static int deepModeType = -1;
    private SkinPack currentSkin;
    private Context context;
    private SkinPack defaultSkin;
    private boolean deepModeEnabled;
    private List<SkinPack> skinPacks;
    private SkinResources skinResources;
    private String currentPath = null;
    /**
     * Attached to TIME_TICK in init and detached in release; on each tick it rechecks the hour
     * only while deep mode follows the clock.
     */
    private MusicDataListener skinListener = new SimpleNotifyListener() {
        @Override
        public void onNotify() {
            if (SkinManager.deepModeType == -1) {
                SkinManager.getInstance().autoSwitchDeepMode();
            }
        }
    };

    /**
     * The default skin (null path) is applied synchronously by dropping custom resources; any
     * other skin is extracted and loaded on a pool thread, and listeners are notified afterward in
     * both cases.
     */
    private void applyCurrentSkin() {
        final String skinPath = getSkinPath(this.currentSkin);
        final SkinPack skin = this.currentSkin;
        // Set before the worker starts.
        this.currentPath = skinPath;
        if (TextUtils.isEmpty(skinPath)) {
            this.skinResources.useDefaultSkin();
            EventBus.getInstance().notifyEvent(EventKeys.SKIN_CHANGED, new EventBus.EventCallback<SkinChangeListener>() {
                @Override
                public void call() {
                    ob.onSkinChanged();
                }
            });
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                SkinManager skinManager = SkinManager.this;
                // If setCurrentSkin picked another pack before this job ran, the job quits, so an
                // outdated pack is never installed over a newer choice.
                synchronized (skinManager) {
                    if (skin != skinManager.currentSkin) {
                        return;
                    }
                    // Forced extraction copies the files again from assets on every apply, without
                    // checking needsUpdate.
                    skinManager.prepareSkin(skin, true);
                    skinManager.skinResources.installSkin(skinManager.context, skinPath);
                }
                // Sent outside the lock and even when installSkin could not read the archive,
                // which then leaves the previous resources in place.
                EventBus.getInstance().notifyEvent(EventKeys.SKIN_CHANGED, new EventBus.EventCallback<SkinChangeListener>() {
                    @Override
                    public void call() {
                        ob.onSkinChanged();
                    }
                });
            }
        });
    }

    /**
     * Copies the skin archive (named by getDesc), skin.conf and the thumbnail folder (named by
     * getPath) from assets. Each step runs only if the one before succeeded, so the result is true
     * only when all copies worked; any exception is logged and gives false.
     */
    private boolean extractSkin(SkinPack skinPack) {
        String skinName = skinPack.getSkinName();
        String skinDir = PathUtils.getDirPath(13) + skinName + "/";
        String desc = skinPack.getDesc();
        File skinFile = new File(skinDir, desc);
        File confFile = new File(skinDir, "skin.conf");
        String thumbDirPath = skinDir + skinPack.getPath();
        File thumbDir = new File(thumbDirPath);
        File dir = new File(skinDir);
        // mkdir creates only the last folder level, so the parent storage folder must already
        // exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
        boolean result = false;
        try {
            String assetDir = "skin/" + skinName + "/";
            boolean r = FileUtils2.writeToFile(skinFile, this.context.getAssets().open(assetDir + desc), true);
            if (r) {
                r = FileUtils2.writeToFile(confFile, this.context.getAssets().open(assetDir + "skin.conf"), true);
            }
            if (r) {
                String assetThumbDir = assetDir + skinPack.getPath();
                String[] list = this.context.getAssets().list(assetThumbDir);
                // An empty or missing thumbnail asset folder leaves r unchanged, so the extraction
                // still counts as successful.
                if (list != null && list.length > 0) {
                    FileUtils2.deleteFile(thumbDirPath);
                    thumbDir.mkdir();
                    for (String name : list) {
                        r = FileUtils2.writeToFile(new File(thumbDirPath + "/" + name), this.context.getAssets().open(assetThumbDir + "/" + name), true);
                        if (!r) {
                            break;
                        }
                    }
                }
            }
            result = r;
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("SkinMgr", " m:coye2SD ", e.fillInStackTrace());
        }
        return result;
    }

    private String getSkinPath(SkinPack skinPack) {
        // Type 1 marks the default skin built in init. The path itself uses currentSkin, not the
        // argument; the only caller passes currentSkin, so the two match.
        if (skinPack == null || skinPack.getType() == 1) {
            return null;
        }
        return PathUtils.getDirPath(13) + this.currentSkin.getSkinName() + '/' + this.currentSkin.getDesc();
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    private void initExtraSkins(Context context) {
    }

    public static boolean isSystemNightMode() {
        return ServiceLocator.configHolder.getSkinConfig().isNightMode();
    }

    /**
     * Each subfolder of assets/skin counts as one pack if its skin.conf parses; unreadable ones
     * are skipped. Packs are appended, so the default stays at index 0.
     */
    private void loadSystemSkins(Context context) {
        String[] strArr;
        try {
            strArr = context.getResources().getAssets().list("skin");
        } catch (Exception unused) {
            strArr = null;
        }
        if (strArr == null || strArr.length <= 0) {
            return;
        }
        ArrayList<SkinPack> arrayList = new ArrayList<>();
        for (String str : strArr) {
            LogHelper.debug("SkinMgr", "path: " + str);
            SkinPack skinPack = null;
            try {
                skinPack = readSkinPack(context.getAssets().open("skin/" + str + "/skin.conf"));
            } catch (Exception e) {
                KwLog.logErrorWithThrowable("SkinMgr", " m:initSystemSkin 1 ", e);
            }
            if (skinPack != null) {
                try {
                    arrayList.add(skinPack);
                } catch (Exception e2) {
                    KwLog.logError("SkinMgr", " m:initSystemSkin 2 " + e2.getMessage());
                }
            }
        }
        this.skinPacks.addAll(arrayList);
    }

    /**
     * Reads the stream fully in 512-byte chunks, decodes it with the platform default charset and
     * parses it as JSON. It returns null on any read or parse error and always closes the stream.
     */
    private SkinPack readSkinPack(InputStream inputStream) {
        SkinPack skinPack = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            skinPack = SkinPackParser.parse(byteArrayOutputStream.toString());
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("SkinMgr", " m:getSkinPack ", e);
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return skinPack;
    }

    public void autoSwitchDeepMode() {
        if (deepModeType != -1) {
            return;
        }
        // Field 11 is Calendar.HOUR_OF_DAY (0 to 23).
        int hour = Calendar.getInstance().get(11);
        boolean z = true;
        KwLog.logInfo("SkinMgr", StringUtils.format(" autoSwitchDeepMode Hour:%s", Integer.valueOf(hour)));
        // Deep mode is off during the day (6:00 to 18:00)
        if (hour >= 6 && hour < 18) {
            z = false;
        }
        // Acts only when the wanted state differs from the current one and the default skin is
        // active; for example, at hour 18 with deep mode off it switches on. Passing false to
        // setDeepMode keeps the clock in control.
        if (this.deepModeEnabled != z && this.currentSkin == this.defaultSkin) {
            final boolean enable = z;
            EventBus.getInstance().runTask(new EventBus.TaskCallback() {
                @Override
                public void call() {
                    SkinManager.this.setDeepMode(enable, false);
                }
            });
            EventBus.getInstance().sendEvent(EventType.DEEP_MODE_CHANGED, new EventBus.EventCallback<BoolListener>() {
                @Override
                public void call() {
                    ob.onBooleanChanged(enable);
                }
            });
        }
    }

    public int getSkinColor(int i) {
        return this.skinResources.getColor2(i);
    }

    public SkinPack getCurrentSkin() {
        return this.currentSkin;
    }

    public int getSkinDimen(int i) {
        return this.skinResources.getDimenPixelOffset(i);
    }

    public Drawable getSkinDrawable(int i) {
        return this.skinResources.getDrawable(i);
    }

    public Resources getSkinResources() {
        return this.skinResources.getResources();
    }

    public int getThemeValue(boolean z) {
        return ServiceLocator.configHolder.getSkinConfig().getThemeValue(z);
    }

    /**
     * Order matters: the skin list must exist before the saved name is matched, and currentSkin
     * must be set before deep mode is restored, because setDeepMode ignores non-default skins.
     */
    public void init(Context context) {
        this.context = context;
        SkinPack skinPack = new SkinPack();
        this.defaultSkin = skinPack;
        skinPack.setType(1);
        this.defaultSkin.setAuthor("默认皮肤");
        this.skinPacks = new ArrayList<>();
        this.skinPacks.add(0, this.defaultSkin);
        loadSystemSkins(context);
        initExtraSkins(context);
        String savedSkinPath = ServiceLocator.configHolder.getSkinConfig().getSkinPath();
        // The sentinel is the same string setCurrentSkin stores for a type-1 skin.
        if ("DEFULAT_SKIN_PATH".equals(savedSkinPath) || TextUtils.isEmpty(savedSkinPath)) {
            setCurrentSkin(this.defaultSkin);
        } else {
            Iterator<SkinPack> it = this.skinPacks.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SkinPack next = it.next();
                if (savedSkinPath.equals(next.getSkinName())) {
                    setCurrentSkin(next);
                    break;
                }
            }
        }
        // If the saved name matched no pack, currentSkin stays null, this block is skipped, and no
        // skin or deep mode is applied.
        if (this.currentSkin == this.defaultSkin) {
            // With no stored value, the default comes from the app config.
            int savedMode = PreferenceHelper.getInt("appconfig", "key_skin_deep_mode", ServiceLocator.configHolder.getDefaultDeepMode());
            deepModeType = savedMode;
            if (savedMode == -1) {
                int hour = Calendar.getInstance().get(11);
                // For example, at 22:00 deep mode turns on and at 10:00 it turns off; the time
                // receiver is registered so later ticks can re-evaluate it.
                setDeepMode(hour < 6 || hour >= 18, false);
                TimeReceiverUtils.registerTimeReceiver(KwApp.getInstance());
            } else {
                // Stores the fixed choice again (1 means on, any other value off) and keeps
                // deepModeType fixed.
                setDeepMode(savedMode == 1, true);
            }
        }
        EventBus.getInstance().attach(EventKeys.TIME_TICK, this.skinListener);
    }

    public boolean isDeepMode() {
        return this.deepModeEnabled;
    }

    /**
     * Returns true if the stored archive is not a readable package, the thumbnail folder is
     * missing or empty, or the stored skin.conf is missing or its version code differs from the
     * given pack's. The checks run in that order, so only the first failure is logged.
     */
    public boolean needsUpdate(SkinPack skinPack) {
        String skinName = skinPack.getSkinName();
        String skinDir = PathUtils.getDirPath(13) + skinName + "/";
        String desc = skinPack.getDesc();
        File skinFile = new File(skinDir, desc);
        File confFile = new File(skinDir, "skin.conf");
        String thumbDirPath = skinDir + skinPack.getPath();
        File thumbDir = new File(thumbDirPath);
        if (SkinResources.isSkinInvalid(this.context, skinFile.getAbsolutePath())) {
            LogHelper.warn("SkinMgr", "皮肤包无效，需要更新");
            return true;
        }
        SkinPack installedPack = null;
        try {
            installedPack = readSkinPack(new FileInputStream(confFile));
        } catch (Exception unused) {
        }
        if (!thumbDir.exists() || FileUtils2.getFileSize(thumbDirPath, false) <= 0) {
            LogHelper.warn("SkinMgr", "缩略图异常，需要更新");
            return true;
        } else if (installedPack == null || installedPack.getLevel() != skinPack.getLevel()) {
            LogHelper.warn("SkinMgr", "版本不一致，需要更新");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only reloads deepModeType from preferences, defaulting to -1. The current deep state is left
     * as is until the next tick or setDeepMode call.
     */
    public void onConfigChanged() {
        boolean isSystemNightMode = isSystemNightMode();
        KwLog.logDebug("SkinMgr", StringUtils.format(" m:updateByConfigChange isSkinFollowSystem:%s isSystemNightMode:%s", Boolean.FALSE, Boolean.valueOf(isSystemNightMode)));
        int modeType = PreferenceHelper.getInt("appconfig", "key_skin_deep_mode", -1);
        deepModeType = modeType;
        KwLog.logDebug("SkinMgr", "skinModeType:".concat(String.valueOf(modeType)));
    }

    /**
     * Undoes what init registered for time ticks.
     */
    public void release() {
        TimeReceiverUtils.unregisterTimeReceiver(KwApp.getInstance());
        EventBus.getInstance().detach(EventKeys.TIME_TICK, this.skinListener);
    }

    /**
     * Ignored unless the default skin is active. The first flag is the wanted state; the second
     * decides persistence. When it is true, the state is stored as 1 or 0 and fixed. When it is
     * false, -1 is stored so the clock keeps control.
     */
    public void setDeepMode(boolean z, boolean z2) {
        if (this.currentSkin != this.defaultSkin) {
            return;
        }
        this.deepModeEnabled = z;
        DeviceUtils.unsetFlag = z ? 1 : 0;
        if (z2) {
            PreferenceHelper.putInt("appconfig", "key_skin_deep_mode", z ? 1 : 0, true);
            deepModeType = this.deepModeEnabled ? 1 : 0;
        } else {
            PreferenceHelper.putInt("appconfig", "key_skin_deep_mode", -1, true);
            deepModeType = -1;
        }
        EventBus.getInstance().notifyEvent(EventKeys.SKIN_CHANGED, new EventBus.EventCallback<SkinChangeListener>() {
            @Override
            public void call() {
                ob.onSkinChanged();
            }
        });
    }

    /**
     * Does nothing if the pack equals the current one, and returns false on both paths. skinPack
     * must not be null, because its type is read right away. The name is saved before the skin is
     * applied.
     */
    public boolean setCurrentSkin(SkinPack skinPack) {
        SkinPack skinPack2 = this.currentSkin;
        if (skinPack2 != null && skinPack2.equals(skinPack)) {
            return false;
        }
        this.currentSkin = skinPack;
        if (skinPack.getType() == 1) {
            PreferenceHelper.putString("skin", "key_skin_path", "DEFULAT_SKIN_PATH", false);
        } else {
            PreferenceHelper.putString("skin", "key_skin_path", this.currentSkin.getSkinName(), false);
        }
        applyCurrentSkin();
        return false;
    }

    private SkinManager() {
        this.skinResources = new SkinResources();
        this.deepModeEnabled = false;
    }

    /**
     * The one-time removal of the skin folder happens only when versionCode exceeds 4000; its flag
     * is set only after a successful delete, so a failed delete is retried on the next call.
     */
    public boolean prepareSkin(SkinPack skinPack, boolean z) {
        String skinName = skinPack.getSkinName();
        String skinDir = PathUtils.getDirPath(13) + skinName + "/";
        LogHelper.debug("SkinMgr", "skinPathName: " + skinName);
        if (DeviceUtils.versionCode > 4000 && !PreferenceHelper.getBoolean("", "skin_dirs_deleted_v4100", false) && FileUtils2.deleteFile(skinDir)) {
            PreferenceHelper.putBoolean("", "skin_dirs_deleted_v4100", true, false);
        }
        // Extraction is skipped only when it is not forced and needsUpdate finds the stored copy
        // complete and current.
        if (z || needsUpdate(skinPack)) {
            return extractSkin(skinPack);
        }
        return true;
    }

    public int getColor(int i) {
        return getSkinColor(i);
    }

    public Drawable getDrawable(int i) {
        return getSkinDrawable(i);
    }

    /** The dark (deep) look is on. */
    public boolean isDarkTheme() {
        return isDeepMode();
    }
}
