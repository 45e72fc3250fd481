/*
 * Static helpers for a song's audio quality: they decide whether the current song may switch
 * quality, work out which quality is actually playing, build the list of quality choices for a
 * song, and map quality constants to display names. getCurrentPlayQuality feeds buildQualityItems,
 * which also calls hasLocalFluentQuality and getQualityName for each entry. fetchQualityAndMvFlag
 * refreshes quality flags on a song list through an asynchronous API callback. Qualities are
 * passed around mostly as MusicQuality ordinals, so every comparison here depends on the enum's
 * declaration order. The only shared state is a name table filled once at class load.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.QualitySettings;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import prefs.PreferenceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlayMusicUtils {

    /**
     * Display names keyed by MusicQuality ordinal; filled once in the static block below and
     * afterwards only read by getQualityName.
     */
    private static SparseArray<String> qualityNames = new SparseArray<>();

    static {
        qualityNames.append(MusicQuality.AUTO.ordinal(), "自动");
        qualityNames.append(MusicQuality.FLUENT.ordinal(), "流畅音质");
        qualityNames.append(MusicQuality.HIGHQUALITY.ordinal(), "高品音质");
        qualityNames.append(MusicQuality.PERFECT.ordinal(), "超品音质");
        qualityNames.append(MusicQuality.LOSSLESS.ordinal(), "无损音质");
        qualityNames.append(MusicQuality.HIRES.ordinal(), "Hi-Res音质");
        qualityNames.append(MusicQuality.DB.ordinal(), "杜比全景声");
        qualityNames.append(MusicQuality.ZPGA501.ordinal(), "至臻全景声");
        qualityNames.append(MusicQuality.ZPLY.ordinal(), "至臻母带");
    }

    /**
     * 判断当前播放歌曲是否可以切换音质
     */
    public static boolean canSwitchQuality() {
        // Checks run in this order, and the first failure posts a forced toast and returns false:
        // no current song, then a song whose rid is 0, then no network.
        Music curMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (curMusic == null) {
            ToastUtils.postToastForced("当前无歌曲不能切换音质");
            return false;
        }
        if (curMusic.rid == 0) {
            ToastUtils.postToastForced("本地扫描歌曲不能切换音质");
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.postToastForced("没有网络");
            return false;
        }
        return true;
    }

    /**
     * 获取当前播放音质
     */
    public static int getCurrentPlayQuality(Music music) {
        // A null song gives 0; every other path returns a MusicQuality ordinal.
        if (music == null) {
            return 0;
        }

        PlayProxy.Status playStatus = ServiceHub.getPlayerEvents().getStatus();
        int fluent = MusicQuality.FLUENT.ordinal();
        int settingPlayQuality = QualitySettings.getSettingQuality().ordinal();
        int realPlayQuality = QualitySettings.getRealPlayQuality(music);
        KwLog.printBlockLog("curPlayQuality", "curPlayQuality settingPlayQuality:" + settingPlayQuality + " realPlayQuality：" + realPlayQuality);

        // For a locally cached song, the cached quality is used only if it equals the real play
        // quality and is either at least the setting or the cache quality type is 2. Either way
        // this branch returns at once, skipping the resource lookup and the floor of 1 below.
        // Example: setting 3, real 2, cached ordinal 2, type not 2: the condition is false and 3
        // is returned.
        boolean shouldUseDownloadedQuality = MusicListUtils.isLocalCached(music);
        if(shouldUseDownloadedQuality){
            int isDownloaded = ServiceHub.getCacheMgr().getCacheQualityType();
            MusicQuality cacheQuality = music.downloadQuality;
            shouldUseDownloadedQuality = (cacheQuality != null && cacheQuality.ordinal() == realPlayQuality && (music.downloadQuality.ordinal() >= settingPlayQuality || isDownloaded == 2));
            if(shouldUseDownloadedQuality){
                //播放缓存时，判断用缓存中的音质替换设置音质
                settingPlayQuality = music.downloadQuality.ordinal();
                KwLog.printBlockLog("curPlayQuality", "curPlayQuality shouldUseDownloadedQuality:" + settingPlayQuality);
            } else{
                KwLog.printBlockLog("curPlayQuality", "curPlayQuality !shouldUseDownloadedQuality:" + settingPlayQuality);
            }
            return settingPlayQuality;
        }

        // Starts from the fluent ordinal. While playing or buffering, a positive real play quality
        // replaces it; in any other state the setting quality is used.
        int curPlayQuality = fluent;
        if (playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) {
            if (realPlayQuality > 0) {
                curPlayQuality = realPlayQuality;
            }
        } else {
            curPlayQuality = settingPlayQuality;
        }
        // Resolves the chosen ordinal against the song's resources so the result names a resource
        // that exists; while a temp resource is in use, the lookup is replaced with the constant
        // at ordinal 2.
        if (curPlayQuality > 0) {
            NetResource resource = music.findResource(MusicQuality.values()[curPlayQuality]);
            if(ServiceHub.getCacheMgr().isUsingTempResource()){
                KwLog.printBlockLog("curPlayQuality", "curPlayQuality temp resource:" + curPlayQuality);
                resource = music.findResource(MusicQuality.values()[2]);
            }

            if (resource != null) {
                curPlayQuality = resource.quality.ordinal();
                KwLog.printBlockLog("curPlayQuality", "curPlayQuality resource:" + curPlayQuality);
            } else {
                // With no matching resource, the bitrate of the current play info is mapped
                // through DownloadProxy.Quality and that ordinal becomes the result; a null info,
                // a zero bitrate or any thrown error keeps the previous value.
                try {
                    ContentPlayInfo contentPlayInfo = MainService.getPlayProxy().getContentPlayInfo();
                    if (contentPlayInfo != null) {
                        int bit = contentPlayInfo.bitrate;
                        if (bit != 0) {
                            curPlayQuality = DownloadProxy.Quality.fromBitrate(bit).ordinal();
                            KwLog.printBlockLog("curPlayQuality", "curPlayQuality bit:" + curPlayQuality);
                        }
                    }
                } catch (Throwable throwable) {
                    // 取不到播放信息时保留当前音质
                }
            }
        }
        // Floors the result at 1, so a resolved 0 is reported as 1.
        int ret = Math.max(1, curPlayQuality);
        KwLog.printBlockLog("curPlayQuality", "curPlayQuality return quality:" + ret);
        return ret;
    }

    /**
     * Builds a rid array parallel to the list (entries with rid <= 0 stay 0) and requests quality
     * data for it. The callback runs later and copies qualityFlags onto each local song whose
     * non-zero rid matches a returned song, so callers see the new flags only after it fires. A
     * null or empty list is logged and ignored, and a null element ends the method before any
     * request is made.
     */
    @SuppressWarnings("unchecked")
    public static void fetchQualityAndMvFlag(List<Music> musicList) {
        if (musicList == null || musicList.size() <= 0) {
            KwLog.printBlockLog("PlayMusicUtils", " fetchMusicQualityAndMvFlag musicList:" + musicList);
            return;
        }
        long[] ids = new long[musicList.size()];
        for (int i = 0; i < musicList.size(); i++) {
            Music musicTemp = musicList.get(i);
            if (musicTemp == null) {
                return;
            } else {
                if (musicTemp.rid > 0) {
                    ids[i] = musicList.get(i).rid;
                }
            }
        }
        KwApiV2.fetchMusicQuality(ids, dataResult -> {
            if (!dataResult.isSuccess() || dataResult.getData() == null || dataResult.getData().size() <= 0) {
                KwLog.printBlockLog("PlayMusicUtils", StringUtils.format("fetchMusicQuality dataResult:%s ", dataResult));
                return;
            }
            List<Music> temp = dataResult.getData();
            for (Music musicNew : temp) {
                for (Music musicLocal : musicList) {
                    // Every local song with a matching rid is updated, so duplicates in the list
                    // all receive the same flags.
                    if ((musicLocal.rid != 0) && (musicLocal.rid == musicNew.rid)) {
                        musicLocal.qualityFlags = musicNew.qualityFlags;
                    }
                }
            }
        });
    }

    public static MusicQuality getDefaultQuality() {
        return MusicQuality.HIGHQUALITY;
    }

    /**
     * A null quality is treated as FLUENT, and an ordinal with no entry in the table also falls
     * back to the FLUENT name.
     */
    public static String getQualityName(MusicQuality quality) {
        MusicQuality usedQuality = quality;
        if (usedQuality == null) {
            usedQuality = MusicQuality.FLUENT;
        }
        int index = usedQuality.ordinal();
        String qualityName = qualityNames.get(index);
        if (TextUtils.isEmpty(qualityName)) {
            qualityName = qualityNames.get(MusicQuality.FLUENT.ordinal());
        }
        return qualityName;
    }

    /**
     * 判断该歌曲有无流畅本地音质
     */
    public static boolean hasLocalFluentQuality(Music music) {
        // Two sources are tried in order: first the song's own file, if it exists and its quality
        // code maps to FLUENT; then, only if that fails, the same song in the finished-downloads
        // list with a FLUENT downloadQuality. A missing list or a song not in it leaves the result
        // false.
        boolean hasFluentFile = false;
        if (music == null) {
            KwLog.logDebug("PlayMusicUtils", "hasLocalFluentQuality music null");
            return false;
        }
        KwLog.logInfo("PlayMusicUtils", "hasLocalFluentQuality filePath:" + music.filePath);

        if (FileUtils2.isFileExists(music.filePath)) {
            int quality = QualitySettings.getFileQuality(music);

            MusicQuality mQuality = MusicQuality.fromCode(quality);
            if (MusicQuality.FLUENT == mQuality) {
                hasFluentFile = true;
            }
        }

        if (!hasFluentFile) {
            MusicList list = ServiceHub.getListMgr().getMusicListByName(ListType.LIST_DOWNLOAD_FINISHED.getListName());
            if (list != null) {
                int pos = list.indexOf(music);
                if (pos >= 0) {
                    Music downMusic = list.getMusic(pos);
                    if (downMusic != null && MusicQuality.FLUENT == downMusic.downloadQuality) {
                        hasFluentFile = true;
                        KwLog.logInfo("PlayMusicUtils", "hasLocalFluentQuality dwnList has FLUENT filePath:" + downMusic.filePath);
                    }
                } else {
                    KwLog.logInfo("PlayMusicUtils", "hasLocalFluentQuality dwnList no music");
                }
            }
        }
        return hasFluentFile;
    }


    /**
     * Returns one item per quality for which the song has a resource. The song must not be null,
     * because its resources are read without a check further down.
     */
    public static List<QualityItem> buildQualityItems(Music music) {
        List<QualityItem> qualityItems = new ArrayList();
        int curPlayQuality = getCurrentPlayQuality(music);
        MusicQuality[] qualities = MusicQuality.values();

        // Enum comparison goes by ordinal, so reverse order runs from the highest ordinal to the
        // lowest; values() returns a fresh array, so sorting it leaves the enum itself unchanged.
        Arrays.sort(qualities, Collections.reverseOrder());

        DecimalFormat df = new DecimalFormat("0.00");

        QualityItem fluentItem = null;
        boolean hasFluent = PlayMusicUtils.hasLocalFluentQuality(music);
        for (int i = 0; i < qualities.length; i++) {
            MusicQuality quality = qualities[i];

            NetResource netResource = music.getResource(quality);
            if (netResource != null) {
                StringBuilder stringBuilder = new StringBuilder();

                QualityItem qualityItem = new QualityItem();
                // Divides the size by 1048576 and keeps two decimals; for example 5,242,880 gives
                // "5.00", so the text becomes "(5.00MB)".
                String m = df.format(netResource.size / (1024.0f * 1024.0f));
                stringBuilder.append("(").append(m).append("MB").append(")");
                if (PreferenceHelper.getBoolean("appconfig", "key_open_login_quality", false)) {
                    if (quality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                        UserInfoHelper.isLogin();
                    }
                    if (music.downloadQuality != null && music.downloadQuality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                        int cacheQuality = quality.ordinal();
                        int targetQuality = MusicQuality.PERFECT.ordinal();
                    }
                }
                qualityItem.quality = quality.ordinal();
                qualityItem.sizeText = stringBuilder.toString();
                qualityItem.size = netResource.size;
                qualityItem.name = getQualityName(quality);
                // An unavailable quality is still listed, only marked disabled.
                qualityItem.disabled = !music.isQualityAvailable(quality);
                // If forced lossless is on and the song has a lossless resource, only the LOSSLESS
                // item is selected. Otherwise the item matching the current play quality is
                // selected, unless a switch is in progress, in which case no item is selected.
                if (ServiceHub.getAdMgr().isForceLossless() && music.getResource(MusicQuality.LOSSLESS) != null) {
                    if (quality == MusicQuality.LOSSLESS) {
                        qualityItem.selected = true;
                    } else {
                        qualityItem.selected = false;
                    }
                } else if (curPlayQuality == quality.ordinal() && !ServiceHub.getAdMgr().isSwitching()) {
                    qualityItem.selected = true;
                } else {
                    qualityItem.selected = false;
                }
                // With a local fluent file the fluent item is added like any other; without one it
                // is added only if no item was added earlier in the loop.
                if (MusicQuality.FLUENT == quality) {
                    if (!hasFluent) {
                        // 无本地流畅音质时，仅在列表为空时加入流畅项
                        if (qualityItems.isEmpty()) {
                            qualityItems.add(qualityItem);
                        }
                        continue;
                    }
                    fluentItem = qualityItem;
                }
                qualityItems.add(qualityItem);
            }

            if (qualityItems.isEmpty() && fluentItem != null) {
                qualityItems.add(fluentItem);
            }
        }
        return qualityItems;
    }

    public static boolean isDeviceFeatureEnabled() {
        if (FeatureSwitch.isEnabled(6)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the song carries the enhance tag and enhancement is switched on; null gives
     * false.
     */
    public static boolean isSpecialMusic(Music music) {
        if (music == null) {
            return false;
        }
        return music.hasEnhanceTag() && music.enhanceEnabled;
    }

    /**
     * True only for a song with a positive rid that is not a local file, not downloaded and not
     * cached; null gives false.
     */
    public static boolean isLocalMusic(Music musicInfo) {
        if (musicInfo == null) {
            return false;
        }
        return musicInfo.rid > 0 && !(musicInfo.isLocalFile() || musicInfo.isDownloaded() || musicInfo.isCached());
    }

    /**
     * Strictly above: HIGHQUALITY itself gives false.
     */
    public static boolean isOrdinalAboveHighQuality(int ordinal) {
        return ordinal > MusicQuality.HIGHQUALITY.ordinal();
    }

    /**
     * A null quality is judged as FLUENT.
     */
    public static boolean isAboveHighQuality(MusicQuality quality) {
        int ordinal = MusicQuality.FLUENT.ordinal();
        if (quality != null) {
            ordinal = quality.ordinal();
        }

        return isOrdinalAboveHighQuality(ordinal);
    }

    public static boolean isTryListen(Music music) {
        return music != null && music.isTrySong();
    }

    /**
     * True only for a non-null song that reports FLUENT as available.
     */
    public static boolean hasFluentQuality(Music music) {
        return music != null && music.isQualityAvailable(MusicQuality.FLUENT);
    }
}
