/*
 * Asks the SIMPLEAPI host's settings path for the app configuration and parses the answer's data
 * into an AppConfig object.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.AppConfig;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The app configuration.
 */
public class AppConfigRequest extends BaseRequest {

    public AppConfigRequest() {
        super(KuwoHost.Host.SIMPLEAPI, "/api/bd/config/settings");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new DataParser<>(AppConfig.class);
    }
}
