/*
 * BaseCallback that receives one loaded BillboardInfo through onBillboardLoaded.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.BillboardInfo;

public interface BillboardCallback extends BaseCallback {
    void onBillboardLoaded(BillboardInfo info);
}
