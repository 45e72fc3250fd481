/*
 * Fetches the pay bars for the place named by key from the VIP host and reads them with a
 * PaySwitchPayBarParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.PaySwitchPayBarParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The pay bars of one place.
 */
public class LinkInfoRequest extends BaseRequest {
    /**
     * key names the place and stays null until setKey runs.
     */
    private String key;

    public LinkInfoRequest() {
        super(KuwoHost.Host.VIP, "/api/bd/config/pay_bar");
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new PaySwitchPayBarParser();
    }
}
