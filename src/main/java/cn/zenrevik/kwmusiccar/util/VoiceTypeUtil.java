/*
 * Holds the voice tip entries fetched from KwApiV2 for the logged-in user and answers lookups by
 * type string. init fetches once per uid unless forced. Its callback replaces the contents of the
 * shared tipInfos list on success and leaves them unchanged on failure. getTipInfo and
 * isTypeEnabled scan a copy of the list, so a refill during the scan does not change the elements
 * being checked. The type constants are taken from BaseJsonParser.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import voice.BaseJsonParser;

public class VoiceTypeUtil {
    public static String typeVip = BaseJsonParser.typeVip;//vip类型
    public static String typeVinyl = BaseJsonParser.typeVinyl;
    public static String typeHrQuality = BaseJsonParser.typeHrQuality;//超品类型
    public static String typeFlacQuality = BaseJsonParser.typeFlacQuality;//无损类型
    public static String typePerfectQuality = BaseJsonParser.typePerfectQuality;//臻品类型

    private static VoiceTypeUtil instance = new VoiceTypeUtil();
    /**
     * Empty until the first successful fetch, and refilled in place by each later success.
     */
    private final List<BaseJsonParser> tipInfos = new ArrayList<>();
    /**
     * The uid the last fetch was started for. It stays -1 until init runs with a user present.
     */
    private long currentUid = -1;

    public static VoiceTypeUtil getInstance() {
        return instance;
    }

    /**
     * Returns the first entry whose getType equals type, or null on an empty list or no match.
     * type must be non-null because equals is called on it.
     */
    public BaseJsonParser getTipInfo(String type) {
        List<BaseJsonParser> localTipInfos = new ArrayList<>(tipInfos);
        if (localTipInfos.size() <= 0) return null;
        for (int i = 0; i < localTipInfos.size(); i++) {
            BaseJsonParser data = localTipInfos.get(i);
            if (type.equals(data.getType())) {
                KwLog.logInfo("VoiceTypeUtil", "voiceTipInfo MaxTip:" + data.getMaxTip() + " Threshold" + data.getThreshold() + " type：" + type);
                return data;
            }
        }
        return null;
    }

    public boolean hasTipInfos() {
        return tipInfos.size() > 0;
    }


    /**
     * Scans past a matching entry whose status is not 1, so a later entry of the same type with
     * status 1 still returns true.
     */
    public boolean isTypeEnabled(String type) {
        List<BaseJsonParser> localTipInfos = new ArrayList<>(tipInfos);
        if (localTipInfos.size() <= 0) return false;
        for (int i = 0; i < localTipInfos.size(); i++) {
            BaseJsonParser data = localTipInfos.get(i);
            if (type.equals(data.getType())) {
                int status = data.getStatus();//1:可用
                if (status == 1) return true;
            }
        }
        return false;
    }

    /**
     * Same once-per-uid guard as VoiceSaveDataUtil.init. Until the callback runs, lookups see the
     * previous entries or none.
     */
    public void init(boolean forceLoad) {
        KwLog.logInfo("VoiceTypeUtil-onLogin","VoiceTypeUtil-init-forceLoad:" + forceLoad + " curUid:" + currentUid);
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (!forceLoad && userInfo != null && userInfo.getUid() == currentUid) {
            KwLog.logInfo("VoiceTypeUtil", "init-loaded-return");
            return;
        }

        if (userInfo != null)
            currentUid = userInfo.getUid();
        KwLog.logInfo("VoiceTypeUtil-onLogin","VoiceTypeUtil-[do]Init: " + currentUid);

        KwApiV2.fetchVoiceTipInfo(new ResultCallback<BaseJsonParser>() {
            @Override
            public void onResult(ApiResult<BaseJsonParser> result) {
                KwLog.logInfo("VoiceTypeUtil", "fetchVoiceTipInfo success:" + result.isSuccess() + " code" + result.getCode() + " msg" + result.getMsg());
                if (result.isSuccess()) {
                    // A success with null data leaves the list empty, while a failure keeps the
                    // old entries.
                    tipInfos.clear();
                    List<BaseJsonParser> data = (List<BaseJsonParser>) result.getData();
                    if (data != null)
                        tipInfos.addAll(data);
                }
            }
        });
    }

}
