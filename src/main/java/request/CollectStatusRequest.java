/*
 * Asks the WBD host whether an item named by id and type is collected, and reads the answer with a
 * CollectStatusParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.CollectStatusParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Whether the user collected a list, album or artist.
 */
public class CollectStatusRequest extends BaseRequest {
    private long id;
    private int type;

    public CollectStatusRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/user/collectStatus");
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is built with null, so it holds no reference to the id or type set here.
        return new CollectStatusParser(null);
    }
}
