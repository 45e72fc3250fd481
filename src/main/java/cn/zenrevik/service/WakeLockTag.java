package cn.zenrevik.service;

/**
 * Names MainService's wake lock (its class name is the lock's tag).
 */
final class WakeLockTag {
    private WakeLockTag() {
    }
}
