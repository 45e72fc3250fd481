/*
 * Fetches the system config from the SIMPLEAPI host and maps data onto one SystemInfo.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.SystemInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The system information.
 */
public class ServiceConfigRequest extends BaseRequest {

    public ServiceConfigRequest() {
        super(KuwoHost.Host.SIMPLEAPI, "/api/bd/config/system");
    }

    @Override
    public ResponseParser<?> createParser() {
        // Missing or null data gives code 1002 rather than an empty SystemInfo.
        return new DataParser<>(SystemInfo.class);
    }
}
