/*
 * Implements the command handlers that ActionDispatcher routes to, plus the getMapString helper
 * used to read their parameters. Handlers report conditions such as no current music, no login or
 * a name that matches nothing as CommandResult values. Player state, the cached quality, lists and
 * downloads are reached through ServiceHub and other singletons, and the class itself has no
 * fields. Quality and sound-effect lookups match by substring of item names, and the quality
 * handler compares quality codes with MusicQuality ordinals.
 */
package lanvato;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.charge.ConsumptionQueryUtil;
import app.manager.ServiceHub;
import app.playlist.TryChildInfo;
import prefs.PreferenceHelper;
import app.songs.DownloadHelper;
import app.songs.MySongList;
import effect.SoundEffectEngine;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkActions  {
    /**
     * Looks up a quality offered for the current music by substring of its name. The name must be
     * non-null, because it is passed to contains.
     */
    private static QualityItem findQualityByName(String name) {
        Music curMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
        List<QualityItem> qualityItems = PlayMusicUtils.buildQualityItems(curMusic);

        // log 音质列表
        if (qualityItems.isEmpty()) {
            // An empty list returns null before the names are logged, so the caller sees the same
            // null as for no match.
            KwLog.logInfo("LanvaToExecutor","findQualityByName is empty");
            return null;
        } else {
            KwLog.logInfo("LanvaToExecutor","findQualityByName quality list : " + "qualityItems.size() " + qualityItems.size());
        }

        // Joins the non-null names with a trailing comma; for example, items A and B log "A,B,".
        // The string is used only for the log.
        StringBuilder builder = new StringBuilder();
        for (QualityItem qualityItem : qualityItems) {
            if (qualityItem != null && qualityItem.name != null) {
                builder.append(qualityItem.name);
                builder.append(",");
            }
        }
        KwLog.logInfo("LanvaToExecutor","findQualityByName quality list : " + builder);
        Iterator it = qualityItems.iterator();

        QualityItem current;
        // first item whose name contains the requested name
        do {
            // Skips null items and items without a name. Returns null once the iterator is
            // exhausted, and otherwise returns the first item whose name contains the request, so
            // "Hi" matches an item named "HiRes".
            if (!it.hasNext()) {
                return null;
            }

            current = (QualityItem) it.next();
        } while(current == null || current.name == null || !current.name.contains(name));

        return current;
    }

    /**
     * Returns null for a null map, a null key, or an absent or null value; any other value is
     * converted with toString.
     */
    public static String getMapString(Map<?, ?> map, String key) {
        if(map == null) {
            return null;
        }

        if(key == null)
        {
            return null;
        }

        // Try to get value directly.
        Object value = map.get(key);
        if(value == null)
        {
            return(null);
        }
        // Return the value as a string.
        return value.toString();
    }

    /**
     * Checks run in a fixed order: empty parameter, then name lookup, then same-as-current, login,
     * VIP and permission gates. The first check that fails decides the result.
     */
    public static CommandResult switchSoundQuality(Map<?, ?> map) {
        String soundQuality = getMapString(map, "soundQuality");

        if (TextUtils.isEmpty(soundQuality)) {
            return CommandResult.error("no soundQuality");
        } else {
            QualityItem targetQuality = findQualityByName(soundQuality);
            if (targetQuality == null) {
                // Containment runs in reverse here: the fixed label must contain the request, so a
                // partial request such as "2.0" also selects this branch when no listed quality
                // matched.
                if ("至臻音质2.0".contains(soundQuality)) {
                    // 如果点击的是至臻2.0
                    Music curPlayMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
                    // A purchase of the current song counts like VIP, but only when music is
                    // playing; with no current music, only VIP passes.
                    boolean vipConsumeEffective = curPlayMusic != null && ConsumptionQueryUtil.getInstance().isConsumed(curPlayMusic.rid);
                    if (UserInfoHelper.isVip() || vipConsumeEffective) {
                        // An enabled sound effect blocks the change with an error and leaves the
                        // quality unchanged.
                        if ((new SoundEffectEngine()).isEnabled()) {
                            return CommandResult.error("为保证您的听歌体验，请先关闭银河音效再进行操作");
                        } else {
                            DialogUtils.applyHiresQuality(null);
                            return CommandResult.success();
                        }
                    } else {
                        return CommandResult.needVip();
                    }
                } else
                    return CommandResult.notFound("音质没找到， quality name : " + soundQuality);
            } else {
                // 获取目标音质，期望的Quality类别
                int i_targetQuality = targetQuality.quality;
                // 如果相同的音质，被点击，并且已经是当前的音质
                if (i_targetQuality == ServiceHub.getCacheMgr().getCurrentQuality()) {
                    // The item's quality code equals the cached current quality, so there is
                    // nothing to apply.
                    return CommandResult.noChange();
                }
                // 如果是需要登录才能试听的，并且当前的用户没有登录
                if (i_targetQuality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLoginValid() &&
                        PreferenceHelper.getBoolean("appconfig", "key_open_login_quality", false)) {
                    // Reached only when the code ranks above HIGHQUALITY's ordinal, the login is
                    // not valid and the appconfig flag key_open_login_quality is true. When the
                    // flag is false or absent, this check never blocks.
                    return CommandResult.needLogin();
                } else if (i_targetQuality == MusicQuality.ZPGA501.ordinal() || targetQuality.quality == MusicQuality.ZPLY.ordinal()) {
                    // ZPGA501 and ZPLY use the same VIP-or-purchase and effect-off gates as the
                    // label branch, but they apply the chosen code instead of the hi-res path.
                    Music currentPlaying = ServiceHub.getPlayerEvents().getCurrentMusic();
                    boolean canListen_2 =
                            currentPlaying != null && ConsumptionQueryUtil.getInstance().isConsumed(currentPlaying.rid);
                    // 鉴权：如果不是vip，不是单独购买过的歌曲
                    if (UserInfoHelper.isVip() || canListen_2) {
                        if ((new SoundEffectEngine()).isEnabled()) {
                            return CommandResult.error("为保证您的听歌体验，请先关闭银河音效再进行操作");
                        } else {
                            DialogUtils.applyQualityAndDismiss(i_targetQuality);
                            return CommandResult.success();
                        }
                    } else {
                        return CommandResult.needVip();
                    }
                } else if (i_targetQuality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isVipChecked()) {
                    // Other codes above HIGHQUALITY also need isVipChecked. Codes at or below
                    // HIGHQUALITY's ordinal are applied directly.
                    return CommandResult.noPermission();
                } else {
                    DialogUtils.applyQualityAndDismiss(i_targetQuality);
                    return CommandResult.success();
                }
            }
        }
    }

    /**
     * Serializes each non-null effect as an object with "name" and "id" into one JSON array
     * string.
     */
    public static CommandResult getAllSoundEffect(Map<?, ?> map){
        SoundEffectEngine audioEffectEngine = new SoundEffectEngine();
        List<KwRaldeRixItem> allSoundEffect = audioEffectEngine.getAllEffects();
        JSONArray jSONArray = new JSONArray();
        if (allSoundEffect != null && !allSoundEffect.isEmpty()) {
            try {
                for (KwRaldeRixItem item : allSoundEffect) {
                    if (item != null) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("name", item.name);
                        jSONObject.put("id", item.id);
                        jSONArray.put(jSONObject);
                    }
                }
            } catch (Exception e) {
                // An exception partway through is only logged, so the items added before it are
                // still returned as success.
                KwLog.logErrorWithThrowable("LanvaToExecutor","getAllSoundEffect error : ", e);
            }
        }
        // A null or empty effect list still succeeds, with the data "[]".
        return CommandResult.successWithData(jSONArray.toString());
    }

    public static CommandResult getCurPageSongCount() {
        int count = TryChildInfo.getCurPageSongCount();
        // A zero or negative count is reported as failure, not as the data "0".
        if (count > 0) {
            return CommandResult.successWithData(String.valueOf(count));
        }
        return CommandResult.failure("没有获取到歌曲数");
    }

    /**
     * Uses the same gates, in the same order, as openSoundEffect: valid login, login session,
     * content type, and support for the current song.
     */
    public static CommandResult getCurrentSoundEffect(Map<?, ?> map) {
        if (!UserInfoHelper.isLoginValid()) {
            return (CommandResult.needLogin());
        }
        if (!UserInfoHelper.isLoginSession()) {
            return (CommandResult.noPermission());
        }

        // --- passed permission ---

        if (PlayerStateManager.getInstance().getPlayerState().getContentType() != 1) {
            // Any content type other than 1 fails with the suffix 02. This check runs before the
            // per-song check, which fails with the suffix 01.
            return CommandResult.failure("现在播放的歌曲不支持使用音效 02");
        }

        Music curMusic = ServiceHub.getPlayerEvents().getCurrentMusic();

        if (MusicListUtils.isSoundEffectUnsupported(curMusic)) {
            return CommandResult.failure("现在播放的歌曲不支持使用音效 01");
        }
        SoundEffectEngine audioEffectEngine = new SoundEffectEngine();

        KwRaldeRixItem curSoundEffect = audioEffectEngine.getCurrentRaldeRixItem();

        if (curSoundEffect == null) {
            return CommandResult.failure("没取到音效");
        }

        // Returns only the effect's name, not its id.
        return CommandResult.successWithData(curSoundEffect.name);
    }

    /**
     * Searches for the MusicQuality whose ordinal equals the cached code, which is the same as
     * indexing values(): code 2 gives values()[2]. A negative code, or one at or beyond the number
     * of constants, fails.
     */
    public static CommandResult getCurrentSoundQuality(Map<?, ?> attribute) {
        int quality = ServiceHub.getCacheMgr().getCurrentQuality();
        MusicQuality[] values = MusicQuality.values();
        int i = 0;
        int len = values.length;

        while (i < len) {
            MusicQuality musicQuality = values[i];
            if (quality == musicQuality.ordinal()) {
                return CommandResult.successWithData(musicQuality.getQualityName());
            }
            i++;
        }
        return CommandResult.failure("没有找到当前音质");
    }


    /** 获取音乐列表中总歌曲数 */
    public static CommandResult getMySongListNum() {
        // Requires a valid login. Unlike getCurPageSongCount, a count of 0 still succeeds with
        // "0".
        if (UserInfoHelper.isLoginValid()) {
            int i = MySongList.getSongCount();
            return CommandResult.successWithData(String.valueOf(i));
        } else {
            return CommandResult.needLogin();
        }
    }

    public static CommandResult getPlayMode() {
        // String.valueOf turns whatever the player reports into text, and this handler always
        // succeeds.
        String playMode = String.valueOf(ServiceHub.getPlayerEvents().getCurrentPlayMode());
        return (CommandResult.successWithData(playMode));
    }

    public static CommandResult closeSoundEffect()
    {
        SoundEffectEngine audioEffectEngine = new SoundEffectEngine();
        // Closing when the effect is already disabled returns noChange instead of success.
        if(audioEffectEngine.isEnabled()) {
            audioEffectEngine.close(true);
            return CommandResult.success();
        } else {
            return CommandResult.noChange();
        }
    }

    public static CommandResult downloadCurrentMusic()
    {
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();

        // The current song is checked before storage, so with no music playing the storage check
        // is never reached.
        if (music == null) {
            return CommandResult.failure("当前没有播放的音乐");
        }

        if (!FileUtils2.hasEnoughStorage()) {
            return CommandResult.failure("剩余存储空间不足");
        }

        // The result reports that the download was started, not that it finished.
        DownloadHelper.getInstance().download(music);
        return CommandResult.downloadStarted();
    }

    /**
     * Validates the parameter first, then applies the permission and content checks, and then
     * picks the first effect whose name contains the requested text.
     */
    public static CommandResult openSoundEffect(Map<?, ?> map) {
        String targetSoundEffect = getMapString(map, "soundEffect");

        if(targetSoundEffect == null || targetSoundEffect.isEmpty()) {
            return CommandResult.error("soundEffect must not be null or empty");
        }

        if(!UserInfoHelper.isLoginValid()) {
            return CommandResult.needLogin();
        }

        if (!UserInfoHelper.isLoginSession()) {
            return CommandResult.noPermission();
        }

        PlayerStateManager psMgr = PlayerStateManager.getInstance();
        if(psMgr.getPlayerState().getContentType() != 1) {
            return CommandResult.failure("现在播放的歌曲不支持使用音效 02");
        }

        Music current = ServiceHub.getPlayerEvents().getCurrentMusic();

        if (MusicListUtils.isSoundEffectUnsupported(current)) {
            return CommandResult.failure("现在播放的歌曲不支持使用音效 01");
        }

        //打开银河音效
        String keyword = targetSoundEffect;

        SoundEffectEngine audioEffectEngine = new SoundEffectEngine();
        List<KwRaldeRixItem> allSoundEffect = audioEffectEngine.getAllEffects();

        // A missing or empty effect list returns noData, which is a different result from a name
        // that matches nothing.
        if(allSoundEffect == null || allSoundEffect.isEmpty()) {
            return CommandResult.noData("没有银河音效数据");
        }

        KwRaldeRixItem targetItem = null;

        for(KwRaldeRixItem item : allSoundEffect)
        {
            // The list is searched in order and the loop stops at the first match, so when several
            // names contain the keyword the earliest one wins.
            if (item.name.contains(keyword)) {
                targetItem = item;
                break;
            }
        }

        if (targetItem == null) {
            return CommandResult.notFound("没有这个音效，soundEffect ： " + targetSoundEffect);
        } else {
            // The matched item is applied with the flag true, the same value that closeSoundEffect
            // passes to close.
            audioEffectEngine.applyEffect(targetItem, true);
            return CommandResult.success();
        }
    }

    public static CommandResult playDownloadList() {
        // The finished-downloads list is looked up by its fixed name. A missing list and an empty
        // list both return noData.
        MusicList downloadList = ServiceHub.getListMgr().getMusicListByName("download.finish");
        if (downloadList == null || downloadList.isEmpty()) {
            return CommandResult.noData("no downloaded song");
        }

        List<Music> downArray = downloadList.getMusics();
        // Replaces the play queue with the downloaded songs and starts at index 0, marking the
        // play source as an external operation.
        PlayController.getInstance().replaceAndPlayAt(downArray, 0, PlayFrom.EXTERNALOPERATIONS.getValue());
        return CommandResult.success();
    }


    public static CommandResult replay() {
        // With no current song, the handler fails instead of starting playback.
        Music currentPlay = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (currentPlay == null) {
            return CommandResult.failure("当前没有播放的音乐");
        }
        // replay the song that is playing now
        PlayController.getInstance().playSingleMusic(currentPlay);
        return CommandResult.success();
    }
}
