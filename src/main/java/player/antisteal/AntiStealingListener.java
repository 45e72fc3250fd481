package player.antisteal;

import antistealresult.CacheFileQuality;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;

/**
 * Told when an anti-stealing request has an answer, and when the answer reports the session id
 * as invalid.
 */
public interface AntiStealingListener<T extends CacheFileQuality> {
    void onAntiStealingFinished(AntiStealingRequest request, boolean success, String msg, T result, long costTime);

    void onInvalidSid(InvalidSidType type, T result, boolean sidFlag);
}
