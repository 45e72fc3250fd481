/*
 * Receives the start, the bound result with its details, and the failure of a VIP bind request.
 */
package app.charge;

import cn.zenrevik.base.bean.VipBindInfo;

public interface VipBindCallback  {
    /**
     * 开始绑定
     */
    void onStart();

    /**
     * 绑定完成
     */
    void onBound(VipBindInfo userInfo);

    /**
     * 绑定失败
     */
    void onFail();
}
