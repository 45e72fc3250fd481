package a9;

import playcache.CacheRecord;

/**
 * A song file fetched ahead of its turn (prefetch), kept in the play cache.
 */
public class PrefetchRecord extends CacheRecord {
    public static final int FLAG_PLAIN = 0;
    public static final int FLAG_WITH_BITRATE = 2;

    public void setTime(long time) {
        setStartTime(time);
        setEndTime(time);
    }
}
