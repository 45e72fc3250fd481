package cn.zenrevik.base.http.ok;

import android.os.Handler;

import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;

import java.net.Proxy;
import java.util.Map;

/**
 * HTTP 会话接口
 * <p>
 * 定义统一的网络请求行为，支持同步/异步 GET 和 POST 请求。
 * - 支持设置基础 URL、默认请求头、超时时间、代理等
 * - 支持请求取消（通过 Cancelable）
 */
public interface HttpSession extends Cancelable {

    /**
     * 设置请求的基础 URL
     *
     * @param url 基础 URL
     */
    HttpSession setBaseUrl(String url);

    /**
     * 设置默认请求头
     *
     * @param headers 请求头键值对
     */
    HttpSession setHeaders(Map<String, String> headers);

    /**
     * 是否启用 Gzip 支持
     *
     * @param enable true 启用，false 禁用
     */
    HttpSession setGzip(boolean enable);

    /**
     * 设置连接超时时间
     *
     * @param timeoutMs 超时时间（毫秒）
     */
    HttpSession setConnectTimeout(int timeoutMs);

    /**
     * 设置读取超时时间
     *
     * @param timeoutMs 超时时间（毫秒）
     */
    HttpSession setReadTimeout(int timeoutMs);

    /**
     * 是否启用失败重试机制
     *
     * @param enable true 启用重试，false 不重试
     */
    HttpSession setRetryOnFailure(boolean enable);

    /**
     * 设置最大重试次数
     *
     * @param max 最大重试次数
     */
    HttpSession setMaxRetries(int max);

    /**
     * 设置 User-Agent 请求头
     *
     * @param ua User-Agent 字符串
     */
    HttpSession setUserAgent(String ua);

    /**
     * 添加单个请求头
     *
     * @param name  请求头名称
     * @param value 请求头值
     */
    HttpSession addHeader(String name, String value);

    /**
     * 设置是否自动跟随重定向
     *
     * @param follow true 自动跳转
     */
    HttpSession setFollowRedirects(boolean follow);

    /**
     * 获取一个新的 {@link HttpSession} 实例
     */
    HttpSession newBuilder();

    /**
     * 设置代理服务器
     *
     * @param proxy 代理配置
     */
    HttpSession setProxy(Proxy proxy);

    /**
     * 设置回调线程 Handler
     *
     * @param handler Android Handler
     */
    void setCallbackHandler(Handler handler);

    /**
     * 为当前请求设置标签
     *
     * @param tag 标签字符串
     */
    HttpSession setTag(String tag);


    // ==================== 同步请求 ====================

    /**
     * 同步 POST 请求
     *
     * @param url         请求地址
     * @param requestData 请求体原始字节数组
     * @return 包含响应数据或错误信息的 {@link HttpResult}
     */
    HttpResult postSync(String url, byte[] requestData);

    /**
     * 同步 GET 请求
     *
     * @param url 请求地址
     * @return 包含响应数据或错误信息的 {@link HttpResult}
     */
    HttpResult getSync(String url);

    // ==================== 异步请求 ====================

    /**
     * 异步 POST 请求
     *
     * @param url         请求地址
     * @param requestData 请求体字节数组
     * @param listener    请求监听器
     */
    void postAsync(String url, byte[] requestData, HttpListener listener);

    /**
     * 异步 GET 请求
     *
     * @param url      请求地址
     * @param listener 请求监听器
     */
    void getAsync(String url, HttpListener listener);

    /**
     * 获取字符串内容
     *
     * @param url      请求地址
     * @param encoding 响应字符集编码
     * @return 请求的字符串内容
     */
    String getString(String url, String encoding);

    /**
     * 异步执行请求
     *
     * @param url         请求地址
     * @param requestData 请求数据
     * @param listener    请求监听器
     */
    void enqueue(String url, String requestData, int timeoutMs, int version, CommandWord cmdid, HttpListener listener);
}
