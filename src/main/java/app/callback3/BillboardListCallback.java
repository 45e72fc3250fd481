/*
 * Receiver for billboards: a BillboardInfoV2 list on success, a separate ad list, and an explicit
 * empty signal.
 */
package app.callback3;

import ad.AdInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.List;

public interface BillboardListCallback extends BaseCallback {
    void onSuccess(List<BillboardInfoV2> billboardInfos);

    void onBillboardAdsLoaded(List<AdInfo> ads);

    void onBillboardsEmpty();
}
