/*
 * Fetches the cross-device play record for one user and device from the WBD host.
 */
package request;

import app.login.ResponseParser;
import app.parser.TorroLiaPlayInfoParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * What the user last played on another device.
 */
public class CrossClientPlayListRequest extends BaseRequest {
    private String uid;
    /**
     * uid and deviceId both start null and keep that value until their setters run.
     */
    private String deviceId;

    public CrossClientPlayListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/crossplay/get");
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is given this request, so it can read uid and deviceId from it.
        return new TorroLiaPlayInfoParser(this);
    }
}
