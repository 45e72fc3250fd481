package cn.zenrevik.open;

/**
 * Fm相关类
 */
@Deprecated
public interface ResponseCallback<T> {
    /**
     * 这是请求数据的回调
     * @param code,错误码
     * @param message,消息
     * @param data,数据内容
     */
    void onResult(int code, String message, T data);
}
