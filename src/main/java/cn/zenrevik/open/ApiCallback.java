package cn.zenrevik.open;

/**
 * The result of a video call: error 0 with the data, or an error code and message.
 */
public interface ApiCallback<T> extends BaseCallback {
    void onResult(int error, String message, T data);
}
