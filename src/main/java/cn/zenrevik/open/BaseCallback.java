package cn.zenrevik.open;

/**
 * Marker of the open API's result callbacks.
 */
public interface BaseCallback {
}
