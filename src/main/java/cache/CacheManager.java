/*
 * Declares the player's quality, trial, download and play-cache settings. CacheManagerImpl answers
 * them from the appconfig preferences, keeping the chosen quality in storage and the per-song
 * quality only in memory.
 */
package cache;

/** The play cache and quality settings ({@link CacheManagerImpl} keeps them). */
public interface CacheManager {
    int getQuality();
    void setQuality(int quality);
    /**
     * In CacheManagerImpl this returns the quality set by setQualityIndex while that is 0 or more,
     * else getQuality; setQuality and stopPointPlay put it back to the stored one.
     */
    int getCurrentQuality();
    void setQualityIndex(int quality);
    boolean isUsingTempResource();
    boolean isUseTempQuality();
    boolean isFreeQuality();
    void setTryMode(int mode);
    void setTryQuality(String tryType);
    String getTryQuality();
    String getTryListenQuality();
    String getPreQualityName();
    int getRemainingPoint();
    void setRemainingPoints(int points);
    boolean isPointPlaying();
    void stopPointPlay();
    int getPlayMode();
    void setPlayMode(int mode);
    boolean isDownloadEnabled();
    boolean isDownloadWhenListen();
    boolean isDownloadWhenPlay();
    void setDownloadWhenListen(boolean download);
    String getSongDir();
    boolean isPlayCacheEnabled();
    long getPlayCacheSize();
    void clear();
    long getCacheLimitSize();
    int getMaxCacheCount();
    int getCacheQualityType();
    int getPlayFluxMode();
    int getHttpTimeout();
    int getChargeTimeout();
    /**
     * CacheManagerImpl stores this as a percentage and divides by 100, so the default 100 gives
     * 1.0.
     */
    float getPlayerVolume();
    void saveUserSession(String sid, String uid, String token);
    int getQualityLimit();
}
