package request;

import app.login.ResponseParser;
import app.parser.SubscribeArtistParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Collects or drops a song list or album (type is the operation).
 */
public class UpdateCollectRequest extends BaseRequest {
    private String id;
    private int type;

    public UpdateCollectRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/user/collect");
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SubscribeArtistParser();
    }
}
