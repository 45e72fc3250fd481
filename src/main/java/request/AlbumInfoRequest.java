/*
 * Asks the WBD host's album info path for one album. The id field is sent in the query, and the
 * answer goes through DataParser.first with AlbumListParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * One album by id.
 */
public class AlbumInfoRequest extends BaseRequest {
    private long id;

    public AlbumInfoRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albuminfo");
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        return DataParser.first(new AlbumListParser(this));
    }
}
