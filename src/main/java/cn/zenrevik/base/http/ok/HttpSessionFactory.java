/*
 * Single shared factory, reachable only through INSTANCE, whose createSession returns a new
 * OkHttpSession on every call.
 */
package cn.zenrevik.base.http.ok;

public final class HttpSessionFactory {

    public static final HttpSessionFactory INSTANCE = new HttpSessionFactory();

    private HttpSessionFactory() {
    }


    /**
     * 创建新的 HttpSession 实例
     *
     * @return HttpSession 实例
     */
    public final HttpSession createSession() {
        return new OkHttpSession();
    }
}
