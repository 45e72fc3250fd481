package config;

import transform.UrlTransformer;

/**
 * The HTTP settings that the OkHttp client is built with. No URL transformer is set by default,
 * so requests go out to the URLs that KuwoUrls builds.
 */
public class HttpConfigManager {

    public static final HttpConfigManager instance = new HttpConfigManager();

    private final HttpConfig config = new HttpConfig();

    public HttpConfig config() {
        return config;
    }

    public static class HttpConfig {
        private UrlTransformer urlTransformer;

        public UrlTransformer urlTransformer() {
            return urlTransformer;
        }
    }
}
