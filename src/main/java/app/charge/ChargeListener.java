package app.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Hears one charge (play/download permission) query: its start, and its result. A batch result
 * comes from the music charge service with the user's VIP info; a non-batch one from the
 * audiobook service, whose result is written into the query's musics.
 */
public interface ChargeListener {
    void onMusicChargeSuccess(AudioBookQuery chargeQuery, List<VipUserInfo> vipUserInfo, boolean isBatchMode);

    void onMusicChargeFail(AudioBookQuery chargeQuery, PlayDelegate.ErrorCode errorCode);

    void onMusicChargeStart(AudioBookQuery chargeQuery, MusicChargeTask task);

    void onTsChargeStart(AudioBookQuery chargeQuery, TsChargeTask task);
}
