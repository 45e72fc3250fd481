/*
 * Asks the WBD host's album list path for a page of albums, with the page fields in the query, and
 * parses them with AlbumListParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of albums.
 */
public class AlbumPageRequest extends BaseRequest {

    public AlbumPageRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albumlist");
    }

    @Override
    public ResponseParser<?> createParser() {
        return DataParser.list(new AlbumListParser(this));
    }
}
