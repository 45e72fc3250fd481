/*
 * Fetches the pay switches from the VIP host and reads them with a PayVipSwitchParser built
 * without arguments.
 */
package request;

import app.login.ResponseParser;
import app.parser.PayVipSwitchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The pay switches.
 */
public class ServiceStatusRequest extends BaseRequest {

    public ServiceStatusRequest() {
        super(KuwoHost.Host.VIP, "/api/bd/config/pay_switch");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new PayVipSwitchParser();
    }
}
