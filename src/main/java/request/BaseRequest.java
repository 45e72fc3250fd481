package request;

import app.list.request.ListRequest;
import app.login.ResponseParser;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.KuwoHost;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A request of the open API: the host and path it goes to, its fields (with ListRequest's page
 * fields) as the query, and the parser of its answer. A POST sends the same fields as a JSON body.
 */
public abstract class BaseRequest extends ListRequest {
    private final transient KuwoHost.Host host;
    private final transient String path;

    protected BaseRequest(KuwoHost.Host host, String path) {
        this.host = host;
        this.path = path;
    }

    /**
     * The parser of this request's answer.
     */
    public abstract ResponseParser<?> createParser();

    /**
     * scheme://host/path?field=value&... with every field that is set; arrays are joined by commas.
     */
    public String getUrl() {
        StringBuilder url = new StringBuilder(AppUtils.isHttpsEnabled() ? "https://" : "http://")
                .append(KuwoHost.getDomain(host)).append(path).append('?');
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                    continue;
                }
                f.setAccessible(true);
                Object value;
                try {
                    value = f.get(this);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                if (value.getClass().isArray()) {
                    StringBuilder joined = new StringBuilder();
                    for (int i = 0; i < Array.getLength(value); i++) {
                        joined.append(i == 0 ? "" : ",").append(Array.get(value, i));
                    }
                    value = joined;
                }
                url.append(f.getName()).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8)).append('&');
            }
        }
        url.setLength(url.length() - 1);
        return url.toString();
    }
}
