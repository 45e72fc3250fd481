/*
 * Keeps per-user play counters and animation flags in the "appconfig" ConfigStore, each under a
 * key made of a fixed prefix plus the current user's uid. init runs once per uid unless forced. It
 * adds the uid to a comma-separated uid list, sets every listed uid's counters to 0 when the
 * stored date is not today, and then stores today's date. Every getter and setter reads
 * UserInfoHelper.getUserInfo() on each call, so it follows whoever is logged in at that moment.
 * isWithinDailyLimit compares the sum of the quality and vinyl voice counters against 30.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import config.ConfigStore;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VoiceSaveDataUtil {
    /**
     * Holds the day init last ran, as a yyyy-MM-dd string.
     */
    private static String saveDateKey = "save_date_data";
    /**
     * Holds every uid seen by init, joined by commas, so clearSaveData can reset the counters of
     * users who are not logged in.
     */
    private static String saveUidsKey = "save_date_uids";
    /**
     * Counter prefixes. The stored key is prefix plus uid, so uid 123 gives
     * "type_vip_play_num123".
     */
    private static String vipPlayNumKey = "type_vip_play_num";
    private static String vipPlayVoiceNumKey = "type_vip_play_voice_num";

    private static String vinylPlayNumKey = "type_vinyl_play_num";
    private static String vinylPlayVoiceNumKey = "type_vinyl_play_voice_num";

    private static String qualityHrPlayNumKey = "type_quality_hr_play_num";
    private static String qualityHrPlayVoiceNumKey = "type_quality_hr_play_voice_num";
    private static String qualityFlacPlayNumKey = "type_quality_flac_play_num";
    private static String qualityFlacPlayVoiceNumKey = "type_quality_flac_play_voice_num";
    private static String qualityPerfectPlayNumKey = "type_quality_prefect_play_num";
    private static String qualityPerfectPlayVoiceNumKey = "type_quality_prefect_play_voice_num";

    /**
     * Flag prefixes. clearSaveData does not touch these, so the flags survive the daily reset.
     */
    private static String animationZplyKey = "type_animation_zply";
    private static String animationZpga201Key = "type_animation_zpga201";
    private static String animationZp2Key = "type_animation_zp2";
    private static String animationDbKey = "type_animation_db";

    private static VoiceSaveDataUtil instance = new VoiceSaveDataUtil();
    /**
     * The uid init last ran for. It stays -1 until init runs with a user present.
     */
    private long currentUid = -1;


    public static VoiceSaveDataUtil getInstance() {
        return instance;
    }

    /**
     * The order matters. saveUids runs first so the current uid is included in the reset.
     * clearSaveData must compare the stored date before markSaveDate overwrites it with today, or
     * the reset would never happen. saveUids reads getUserInfo() without a null check, so a
     * logged-in user is expected here.
     */
    public void init(boolean forceLoad) {
        KwLog.logInfo("VoiceSaveDataUtil-onLogin","VoiceSaveDataUtil-init-forceLoad:" + forceLoad + " curUid:" + currentUid);
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // With currentUid 123, a logged-in user 123 and forceLoad false, init returns without
        // touching storage.
        if (!forceLoad && userInfo != null && userInfo.getUid() == currentUid) {
            KwLog.logInfo("VoiceSaveDataUtil", "init-loaded-return");
            return;
        }
        if (userInfo != null)
            currentUid = userInfo.getUid();

        KwLog.logInfo("VoiceSaveDataUtil-onLogin","VoiceSaveDataUtil-[do] Init:" + currentUid);

        saveUids();
        clearSaveData();
        markSaveDate();
    }

    private void markSaveDate() {//保存日期
        // The date uses the default time zone at day granularity, so counters reset on the first
        // init of each new calendar day.
        String data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ConfigStore.putString("appconfig", saveDateKey, data, false);
    }

    private void saveUids() {//保存存储uid
        String uids = getSaveUids();
        String uid = "" + UserInfoHelper.getUserInfo().getUid();
        KwLog.logInfo("VoiceSaveDataUtil", "setUids uids:" + uids + " uid" + uid);
        // The first uid is stored alone, and later ones are appended after a comma: "" becomes
        // "123", then "123,456". A uid whose text is already in the list is not appended.
        if (TextUtils.isEmpty(uids)) {
            ConfigStore.putString("appconfig", saveUidsKey, uid, false);
        } else if (uids.contains(uid)) {
            return;
        } else {
            uids = uids + "," + uid;
            ConfigStore.putString("appconfig", saveUidsKey, uids, false);
        }
    }

    private void clearSaveData() {
        String data = getSaveDate();
        // If no date has been stored yet, there is nothing to reset, and markSaveDate then records
        // today.
        if (TextUtils.isEmpty(data)) return;
        String dateS = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        KwLog.logInfo("VoiceSaveDataUtil", "clearSaveData data:" + dateS + " getSaveData" + data);
        // On the same day the counters are kept.
        if (dateS.equals(data)) return;
        String uids = getSaveUids();
        KwLog.logInfo("VoiceSaveDataUtil", "clearSaveData uids:" + uids);
        List<String> list = Arrays.asList(uids.split(","));
        if (list == null || list.size() <= 0) return;
        for (int i = 0; i < list.size(); i++) {
            String mUid = list.get(i);
            KwLog.logInfo("VoiceSaveDataUtil", "clearSaveData uid" + mUid);
            // Each listed uid's vip, vinyl and quality counters are set to 0, and missing keys are
            // written as 0.
            ConfigStore.putInt("appconfig", vipPlayVoiceNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", vipPlayNumKey + mUid, 0, false);

            ConfigStore.putInt("appconfig", vinylPlayNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", vinylPlayVoiceNumKey + mUid, 0, false);

            ConfigStore.putInt("appconfig", qualityHrPlayNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", qualityHrPlayVoiceNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", qualityFlacPlayNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", qualityFlacPlayVoiceNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", qualityPerfectPlayNumKey + mUid, 0, false);
            ConfigStore.putInt("appconfig", qualityPerfectPlayVoiceNumKey + mUid, 0, false);
        }
    }

    private String getSaveDate() {
        return ConfigStore.getString("appconfig", saveDateKey, "");
    }

    private String getSaveUids() {
        return ConfigStore.getString("appconfig", saveUidsKey, "");
    }


    /**
     * This setter and every accessor below build the key from the uid of the user logged in at
     * call time and dereference getUserInfo() directly.
     */
    public void setQualityPerfectPlayVoiceNum(int num) {
        ConfigStore.putInt("appconfig", qualityPerfectPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setVipPlayNum(int num) {
        ConfigStore.putInt("appconfig", vipPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setVinylPlayVoiceNum(int num) {
        ConfigStore.putInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setVinylPlayNum(int num) {
        ConfigStore.putInt("appconfig", vinylPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Writes the same key as setVinylPlayVoiceNum, so the two setters share one stored value.
     */
    public void setVinylPlayVoiceNumAlt(int num) {
        ConfigStore.putInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }


    public void setAnimationZp2Enabled(boolean enabled) {
        ConfigStore.putBoolean("appconfig", animationZp2Key + UserInfoHelper.getUserInfo().getUid(), enabled, false);
    }

    public void setAnimationZpga201Enabled(boolean enabled) {
        ConfigStore.putBoolean("appconfig", animationZpga201Key + UserInfoHelper.getUserInfo().getUid(), enabled, false);
    }

    public void setAnimationZplyEnabled(boolean enabled) {
        ConfigStore.putBoolean("appconfig", animationZplyKey + UserInfoHelper.getUserInfo().getUid(), enabled, false);
    }


    /**
     * Counters read 0 when never written or after a reset.
     */
    public int getQualityFlacPlayNum() {
        return ConfigStore.getInt("appconfig", qualityFlacPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getQualityFlacPlayVoiceNum() {
        return ConfigStore.getInt("appconfig", qualityFlacPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }


    public int getQualityHrPlayNum() {
        return ConfigStore.getInt("appconfig", qualityHrPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getQualityHrPlayVoiceNum() {
        return ConfigStore.getInt("appconfig", qualityHrPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getQualityPerfectPlayNum() {
        return ConfigStore.getInt("appconfig", qualityPerfectPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getQualityPerfectPlayVoiceNum() {
        return ConfigStore.getInt("appconfig", qualityPerfectPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getVinylPlayVoiceNum() {
        return ConfigStore.getInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getVipPlayNum() {
        return ConfigStore.getInt("appconfig", vipPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getVinylPlayNum() {
        return ConfigStore.getInt("appconfig", vinylPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public int getVinylPlayVoiceNumAlt() {
        return ConfigStore.getInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public boolean isWithinDailyLimit() {//是否在当天限制内
        // The vinyl voice key is read twice, through getVinylPlayVoiceNum and
        // getVinylPlayVoiceNumAlt. Flac 10, hr 5, perfect 3 and vinyl 6 sum to 10+5+3+6+6=30,
        // which returns true, while 31 returns false. Vip counters are not counted.
        return getQualityFlacPlayVoiceNum() + getQualityHrPlayVoiceNum() + getQualityPerfectPlayVoiceNum() + getVinylPlayVoiceNum() + getVinylPlayVoiceNumAlt() <= 30;
    }

    public boolean isAnimationZp2Enabled() {
        // Animation flags read false until set.
        return ConfigStore.getBoolean("appconfig", animationZp2Key + UserInfoHelper.getUserInfo().getUid(), false);
    }

    public boolean isAnimationZpga201Enabled() {
        return ConfigStore.getBoolean("appconfig", animationZpga201Key + UserInfoHelper.getUserInfo().getUid(), false);
    }

    public boolean isAnimationZplyEnabled() {
        return ConfigStore.getBoolean("appconfig", animationZplyKey + UserInfoHelper.getUserInfo().getUid(), false);
    }

    public void setAnimationDbEnabled(boolean enabled) {
        ConfigStore.putBoolean("appconfig", animationDbKey + UserInfoHelper.getUserInfo().getUid(), enabled, false);
    }

    public boolean isAnimationDbEnabled() {
        return ConfigStore.getBoolean("appconfig", animationDbKey + UserInfoHelper.getUserInfo().getUid(), false);
    }

    public void setQualityFlacPlayNum(int num) {
        ConfigStore.putInt("appconfig", qualityFlacPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setQualityFlacPlayVoiceNum(int num) {
        ConfigStore.putInt("appconfig", qualityFlacPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setQualityHrPlayNum(int num) {
        ConfigStore.putInt("appconfig", qualityHrPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setQualityHrPlayVoiceNum(int num) {
        ConfigStore.putInt("appconfig", qualityHrPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public void setQualityPerfectPlayNum(int num) {
        ConfigStore.putInt("appconfig", qualityPerfectPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    public int getVipPlayVoiceNum() {
        return ConfigStore.getInt("appconfig", vipPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public void setVipPlayVoiceNum(int num) {
        ConfigStore.putInt("appconfig", vipPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }
}
