package cn.zenrevik.mod.ad.tencent.log.reporter;

import cn.zenrevik.service.PlayDelegate;

public interface TencentAdErrorReporter extends ITencentAdReporter {
    /**
     * Reports a PlayDelegate error code to the given ad url.
     */
    void reportPlayError(String url, PlayDelegate.ErrorCode errorCode);
}
