package cn.zenrevik.open.base;

/**
 * A request the open API has started; the caller keeps it to cancel it.
 */
public interface ApiRequest {
    void cancel();
}
