package cn.zenrevik.mod.ad.tencent.log.reporter;

import cn.zenrevik.service.PlayDelegate;

public interface TencentAdErrorReporter extends ITencentAdReporter {
    /**
     * Reports a PlayDelegate error code tagged with a position string.
     */
    void reportPlayError(String position, PlayDelegate.ErrorCode errorCode);
}
