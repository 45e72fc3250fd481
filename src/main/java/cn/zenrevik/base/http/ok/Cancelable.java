package cn.zenrevik.base.http.ok;

/**
 * HTTP 请求取消接口
 * <p>
 * 用于标识可取消的请求
 */
public interface Cancelable {

    /**
     * 取消当前请求
     */
    void cancel();

    /**
     * 判断请求是否已被取消
     *
     * @return true 表示请求已被取消，false 表示未取消
     */
    boolean isCancelled();
}
