package d5;

/**
 * Keeps the files of ads on this device so they show without waiting for the network.
 */
public interface AdCache<T> {
    /**
     * Starts fetching the ad's file unless it is kept already.
     */
    void cache(T entity);

    boolean isCached(T entity);

    String getCachePath(T entity);
}
