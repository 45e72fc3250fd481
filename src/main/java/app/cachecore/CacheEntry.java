package app.cachecore;

/**
 * One cached file, as a delete policy weighs it.
 */
public interface CacheEntry {
    long getLastModified();
}
