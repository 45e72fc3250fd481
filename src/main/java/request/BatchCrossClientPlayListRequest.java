/*
 * Sends the user's uid and device id to the WBD host's crossplay post path, so that other devices
 * can see what is playing. A field still null is left out. The answer is parsed as a
 * CrossClientPlayResult.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.util.KuwoHost;
import model.CrossClientPlayResult;

/**
 * Saves what is playing for other devices.
 */
public class BatchCrossClientPlayListRequest extends BaseRequest {
    private String uid;
    private String deviceId;

    public BatchCrossClientPlayListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/crossplay/post");
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new DataParser<>(CrossClientPlayResult.class);
    }
}
