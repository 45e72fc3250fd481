/*
 * Process-wide cache facade. A single eagerly created instance forwards each call to one
 * ChargeResultWithMusics store. All methods except getTimestamp hold the instance lock, so those
 * calls reach the store one at a time. Typed text entries go in through putWithType, which unpacks
 * a CacheType into table name, age and version.
 */
package app.cachepolicy;

import androidx.annotation.Nullable;

public class CacheManager {
    private ChargeResultWithMusics cache = new ChargeResultWithMusics();
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized String getText(String key, String dftVal) {
        return this.cache.getText(key, dftVal);
    }

    public synchronized void putText(String tableName, int maxAge, int version, String key, String value) {
        this.cache.putText(tableName, maxAge, version, key, value);
    }

    public synchronized void putBytes(String tableName, int maxAge, int version, String key, byte[] value) {
        this.cache.putBytes(tableName, maxAge, version, key, value);
    }

    public synchronized void putWithType(CacheType type, String key, String value) {
        // Calling the synchronized putText here re-enters the lock already held. For example,
        // CacheType.quku stores the text in table QUKU_CACHE with max age 86400 and version 1.
        putText(type.getName(), type.getMaxAge(), type.getVersion(), key, value);
    }

    public synchronized byte[] getBytes(String key, String dftVal) {
        return this.cache.getBytes(key, dftVal);
    }

    public synchronized void remove(String key) {
        this.cache.remove(key);
    }

    public synchronized void registerCallback(String key, @Nullable Callback callback) {
        this.cache.registerCallback(key, callback);
    }

    public synchronized void clear() {
        this.cache.clear();
    }

    public synchronized void putPair(String key, String value) {
        this.cache.putPair(key, value);
    }

    /**
     * Unlike the other methods, this one does not take the instance lock.
     */
    public long getTimestamp(String key) {
        return this.cache.getTimestamp(key);
    }

    public synchronized String getString(String key, String dftVal) {
        return this.cache.getString(key, dftVal);
    }

    public synchronized boolean hasKey(String tableName, String key) {
        return this.cache.hasKey(tableName, key);
    }

    /**
     * Receives a single string result for a key passed to registerCallback; a null callback may be
     * registered there.
     */
    public interface Callback {
        void onResult(String str);
    }
}
