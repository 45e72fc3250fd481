/*
 * Exchanges a key for a uid and sid on the LOGIN host and maps the answer onto one UidSidInfo.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.UidSidInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The uid and sid for a login key.
 */
public class KeyMatchRequest extends BaseRequest {
    private String key;

    public KeyMatchRequest() {
        super(KuwoHost.Host.LOGIN, "/api/bd/account/uid_sid");
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public ResponseParser<?> createParser() {
        // An answer without data gives code 1002 "no data" rather than an empty bean.
        return new DataParser<>(UidSidInfo.class);
    }
}
