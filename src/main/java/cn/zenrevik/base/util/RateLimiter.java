/*
 * Process-wide singleton that lets an action through at most once per interval for each key,
 * keeping each key's last accepted time in a concurrent map.
 */
package cn.zenrevik.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RateLimiter {
    private static final RateLimiter instance = new RateLimiter();
    private Map<String, Long> lastSeenTimes = new ConcurrentHashMap<>();

    private RateLimiter() {
    }

    public static RateLimiter getInstance() {
        return instance;
    }

    public boolean tryAcquire(String key, long intervalMillis) {
        long currentTime = System.currentTimeMillis();
        
        if (lastSeenTimes != null) {
            Long lastSeenTime = lastSeenTimes.get(key);
            // Nothing is stored inside the window. With 1000 ms, a call at 0 is accepted, one at
            // 1000 is rejected and one at 1001 is accepted.
            if (lastSeenTime != null && currentTime - lastSeenTime <= intervalMillis) {
                return false;
            }
            
            lastSeenTimes.put(key, currentTime);
        }
        
        return true;
    }
}
