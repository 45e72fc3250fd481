/*
 * Keeps the app-wide pay switch flags and audition ("try") settings fetched from the server, and
 * decides when the super-VIP pay page or the Hi-Res prompt is shown. requestPaySwitch fires two
 * requests at the same time: one fills the switch flags and requestState, the other fills tryInfo
 * and tryChildInfo and pushes the pause time and points to the player and the charge manager. Show
 * counters for the pay page are kept in the "AD_CACHE" preferences and checked by
 * isShowSuperPayWeb. The Hi-Res prompt is limited to once per user per day through "appconfig"
 * preferences.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.charge.MusicChargeManager;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.PayBarInfo;
import model.PaySwitchInfo;
import model.TryChildInfo;
import model.TryInfo;

import pay.PaySwitchCache;

import prefs.PreferenceHelper;

import event.EventBus;

import events.EventKeys;

import listener.ResetListener;

public class PaySwitchUtil {
    private static String TAG = "PaySwitchUtil";
    /**
     * Created eagerly, and every caller gets this one instance through getInstance.
     */
    private static PaySwitchUtil INSTANCE = new PaySwitchUtil();
    private boolean supportSVip = false;
    private boolean supportPayContentDigestAlbumSwitch;
    /**
     * -1 means never requested, 0 in flight, 1 success, 2 failed; only the switch request sets it,
     * not the try request.
     */
    private int requestState = -1;
    private boolean payTrySwitch = false;
    private List<PayBarInfo> payItemList = new ArrayList<>();
    private TryInfo tryInfo;
    private TryChildInfo tryChildInfo;

    public static PaySwitchUtil getInstance() {
        return INSTANCE;
    }

    private void parseSwitchInfo(PaySwitchInfo paySwitchInfo) {
        if (paySwitchInfo != null) {
            // A server value of exactly 1 turns a flag on, and any other value leaves it off.
            supportSVip = paySwitchInfo.getSvipSwitch() == 1;
            supportPayContentDigestAlbumSwitch = paySwitchInfo.getDigestAlbumSwitch() == 1;
            KwLog.logInfo(TAG, "支持超会 parseSwitchInfo isSupportSVip :" + supportSVip + " value:" + paySwitchInfo.getSvipSwitch() + " :" + supportSVip + ",isSupportPayContentDigestAlbumSwitch:" + supportPayContentDigestAlbumSwitch + " value:" + paySwitchInfo.getDigestAlbumSwitch());
            // Posted after the two flags are assigned, so callbacks run by this event read the new
            // values; the callback calls onReset.
            EventBus.getInstance().post(EventKeys.PAY_SWITCH_INFO, new EventBus.EventCallback<ResetListener>() {
                @Override
                public void call() {
                    KwLog.logInfo(TAG, "send IPaySwitchInfoOb_Success");
                    ob.onReset();
                }
            });
            // Set after the event is posted, so reactions to PAY_SWITCH_INFO still see the old
            // payTrySwitch value.
            payTrySwitch = paySwitchInfo.getPayTrySwitch() == 1;
            PaySwitchCache.getInstance().update(paySwitchInfo);
        }
    }

    /**
     * Items are deduplicated by id; an item whose id is null or empty is never found by
     * findPayItem, so it is always added.
     */
    public void addPayItem(PayBarInfo item) {
        if (item != null) {
            PayBarInfo itemCheck = findPayItem(item.getId());
            if (itemCheck == null) {
                payItemList.add(item);
            }
        }
    }

    /**
     * Returns the first item whose id equals ids, or null when ids is null or empty or nothing
     * matches.
     */
    public PayBarInfo findPayItem(String ids) {
        PayBarInfo info = null;
        for (int i = 0; i < payItemList.size(); i++) {
            PayBarInfo itemCheck = payItemList.get(i);
            if (itemCheck != null && StringUtils.isNotEmpty(ids)) {
                if (ids.equals(itemCheck.getId())) {
                    return itemCheck;
                }
            }
        }
        return info;
    }

    public TryChildInfo getTryChildInfo() {
        return tryChildInfo;
    }

    public TryInfo getTryInfo() {
        return tryInfo;
    }

    /**
     * A missing or non-numeric value parses to 0 through the caught exception, and
     * isShowSuperPayWeb treats 0 as no frequency limit.
     */
    public int getShowSuperFrequency() {
        TryInfo info = getTryInfo();
        if (info != null) {
            try {
                int frequency = Integer.parseInt(info.getShowFrequency());
                return frequency;
            } catch (Exception e) {

            }
        }
        return 0;
    }

    /**
     * Like getShowSuperFrequency; 0 means no cap on the total number of pay-page shows.
     */
    public int getShowSuperSumCount() {
        TryInfo info = getTryInfo();
        if (info != null) {
            try {
                int count = Integer.parseInt(info.getShowSumCount());
                return count;
            } catch (Exception e) {

            }
        }
        return 0;
    }

    /**
     * 0, including an unparsable value, turns the super pay page off in isShowSuperPayWeb.
     */
    public int getSuperPayCount() {
        TryInfo info = getTryInfo();
        if (info != null) {
            try {
                int count = Integer.parseInt(info.getSuperPayCount());
                return count;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Only a value above 0 is pushed to the player when tryInfo arrives.
     */
    public int getTryEndPauseTime() {
        int time = 0;
        TryInfo info = getTryInfo();
        if (info != null) {
            try {
                time = Integer.parseInt(info.getTryEndPauseTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    public void requestPaySwitch() {
        // Sends again only when never requested or after a failure, so calls made while a request
        // is in flight or after success do nothing.
        if (requestState == -1 || requestState == 2) {
            KwLog.logInfo(TAG, "init requestState" + requestState);
            requestState = 0;
            KwApiV2.fetchPaySwitchInfo(new ResultCallback<PaySwitchInfo>() {
                @Override
                public void onResult(ApiResult<PaySwitchInfo> result) {
                    if (result.isSuccess()) {
                        requestState = 1;
                        PaySwitchInfo paySwitchInfo = result.getData();
                        parseSwitchInfo(paySwitchInfo);
                    } else {
                        requestState = 2;
                        KwLog.logInfo(TAG, "result:" + result.getCode() + " message:" + result.getMessage());
                    }

                }
            });

            KwApiV2.fetchPaySwitchTryInfo(new ResultCallback<TryInfo>() {
                @Override
                public void onResult(ApiResult<TryInfo> result) {
                    // A success with null data is handled like a failure and clears tryInfo.
                    if (result.isSuccess() && result.getData() != null) {
                        tryInfo = result.getData();
                        int tryEndPauseTime = getTryEndPauseTime();
                        if (tryEndPauseTime > 0) {
                            ServiceHub.getPlayerEvents().setTryEndPauseTime(tryEndPauseTime);
                        }

                        // Only the first child entry is used, and its points go to
                        // MusicChargeManager.
                        if (result.getData().getChildren() != null && result.getData().getChildren().size() > 0) {
                            tryChildInfo = result.getData().getChildren().get(0);
                            MusicChargeManager.setPoints(tryChildInfo.getPoints());
                        } else {
                            KwLog.logError(TAG, "音质试听 paySwitchTryChildInfo null");
                            tryChildInfo = null;
                        }

                        KwLog.logError(TAG, "音质试听 paySwitchTryChildInfo :" + String.valueOf(tryChildInfo) + " ,tryEndPauseTime:" + tryEndPauseTime);
                    } else {
                        KwLog.logError(TAG, "音质试听 paySwitchTryInfo null");
                        tryInfo = null;
                    }
                }
            });
        }


    }

    public boolean isShowSuperPayWeb() {
        Music nowPlayingMusic = ServiceHub.getPlayerEvents().getNowPlayingMusic();
        int showSuperSumCount = getShowSuperSumCount();
        int showSuperFrequency = getShowSuperFrequency();
        int superVipShowCount = PreferenceHelper.getInt("AD_CACHE", "super_vip_show_count", 0);
        int playAuditionCount = PreferenceHelper.getInt("AD_CACHE", "play_audition_count", 0);

        KwLog.logDebug(TAG, StringUtils.format(" isShowSuperPayWeb showSuperSumCount:%s showSuperFrequency:%s showSuperCount:%s playAuditionCount:%s", showSuperSumCount, showSuperFrequency, superVipShowCount, playAuditionCount));
        // With showSuperFrequency 3, audition counts 1, 4 and 7 pass because (count-1)%3 is 0,
        // while 2 and 3 fail; a count of 0 gives -1%3, which is -1 in Java, so it fails. The track
        // must also be an audition that is not VIP music, and login must not be in progress.
        return !UserInfoHelper.isLoggingIn()
                && getSuperPayCount() > 0
                && (showSuperSumCount == 0 || superVipShowCount < showSuperSumCount)
                && (showSuperFrequency == 0 || (playAuditionCount - 1) % showSuperFrequency == 0)
                && nowPlayingMusic != null
                && nowPlayingMusic.isAudition()
                && !nowPlayingMusic.isVipMusic();
    }

    public boolean isPayTrySwitchOn() {
        return payTrySwitch;
    }

    public boolean isSupportPayContentDigestAlbumSwitch() {
        // Starts a retry after a failure, but the request is async, so this call still returns the
        // current value, false by default.
        if (requestState == 2) {
            requestPaySwitch();
        }
        return supportPayContentDigestAlbumSwitch;
    }

    public boolean isSupportSVip() {
        //超会
        if (requestState == 2) {
            requestPaySwitch();
        }
        return supportSVip;
    }

    public void addAuditionCount() {
        int playAuditionCount = PreferenceHelper.getInt("AD_CACHE", "play_audition_count", 0);

        // Keeps the counter from growing without bound: a stored 1001 goes back to 0 and becomes
        // 1, so stored values stay between 1 and 1001.
        playAuditionCount = playAuditionCount > 1000 ? 0 : playAuditionCount;

        playAuditionCount++;
        PreferenceHelper.setInt("AD_CACHE", "play_audition_count", playAuditionCount, false);
    }

    public void addSuperVipShowCount() {
        int superVipShowCount = PreferenceHelper.getInt("AD_CACHE", "super_vip_show_count", 0);
        long spVipShowTime = PreferenceHelper.getLong("AD_CACHE", "super_vip_show_time", 0L);

        // A time of 0 means the page was never shown, so the count is kept; a time from an earlier
        // day resets it to 0 before this show is counted.
        if (spVipShowTime > 0 && !DateUtils.isToday(spVipShowTime)) {
            //过期清零
            superVipShowCount = 0;
        }

        superVipShowCount++;

        PreferenceHelper.setInt("AD_CACHE", "super_vip_show_count", superVipShowCount, false);
        PreferenceHelper.setLong("AD_CACHE", "super_vip_show_time", System.currentTimeMillis(), false);
    }

    /**
     * 展示hires弹窗
     */
    public void showHiresDialog(String title, String msg) {
        // No prompt when Hi-Res quality is already selected or nothing is queued to play.
        if (ServiceHub.getCacheMgr().getQuality() == MusicQuality.HIRES.ordinal()) {
            return;
        }
        MusicList musicList = ServiceHub.getPlayerEvents().getNowPlayingMusicList();
        if (musicList == null || musicList.getMusics().size() == 0) {
            return;
        }
        // The yyyy-MM-dd date of today is the day key; saveUid holds a comma-joined list of uids
        // already prompted on that day.
        String data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String saveData = PreferenceHelper.getString("appconfig", "key_is_show_hires", "");
        String saveUid = PreferenceHelper.getString("appconfig", "key_is_show_hires_uid", "");
        String uid = UserInfoHelper.getUserInfo().getUid() + "";

        KwLog.logInfo(TAG, "showHiresDialog data:" + data + "  saveData:" + saveData + "  --uid" + uid + "  saveUid:" + saveUid);
        if (data.equals(saveData)) {
            //同一天
            if (!TextUtils.isEmpty(saveUid)) {
                // A uid already in today's list ends here with no dialog; otherwise it is appended
                // to the list.
                if (saveUid.contains(uid)) {
                    //已经展示过了
                    return;
                } else {
                    //没有展示过
                    uid = saveUid + "," + uid;
                }
            }

            PreferenceHelper.setString("appconfig", "key_is_show_hires_uid", uid, false);

        } else {
            // A new day replaces both the date and the uid list, so prompting starts again from
            // this user.
            PreferenceHelper.setString("appconfig", "key_is_show_hires", data, false);
            PreferenceHelper.setString("appconfig", "key_is_show_hires_uid", uid, false);
        }
        DialogUtils.showAlertDialogTwo(MainActivity.getActiveInstance(), title, msg, "好的", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Saves Hi-Res as the quality, then replays the same list from the current
                        // index so the new quality applies to the track now playing.
                        ServiceHub.getCacheMgr().setQuality(MusicQuality.HIRES.ordinal());
                        int currentIndex = ServiceHub.getPlayerEvents().getNowPlayingIndex();
                        PlayController.getInstance().replaceAndPlay(musicList.getMusics(), currentIndex);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }
}
