package media;

/**
 * A request for video or radio content. CacheKeyUtils.getMediaCacheKey builds its cache key from
 * its kind and its parameters.
 */
public interface MediaRequest {
}
