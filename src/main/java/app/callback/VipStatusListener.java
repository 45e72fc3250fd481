/*
 * Callbacks for VIP state: loaded package info with user records, purchase outcome, renewal
 * outcome, and failure with an error type and message; every parameter may be null.
 */
package app.callback;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface VipStatusListener {

    void onVipInfoLoaded(@Nullable String packageId,
                         @Nullable String packageName,
                         @Nullable List<VipUserInfo> vipUserInfos);

    void onVipBuy(@Nullable String openFlag,
                  @Nullable String errMessage);

    void onVipRenew(@Nullable String successFlag,
                    @Nullable String failedFlag);

    void onVipFail(@Nullable String errorType,
                   @Nullable String errorMessage);

}
