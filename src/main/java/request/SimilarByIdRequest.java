/*
 * Looks up the artists of one song or album id on the WBD host, the same path RecommendByIdRequest
 * uses.
 */
package request;

import app.login.ResponseParser;
import app.parser.ArtistsByRidParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The artists of a song or album.
 */
public class SimilarByIdRequest extends BaseRequest {
    private long id;

    public SimilarByIdRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/artist/artiestByRid");
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is built without arguments, so parsing does not depend on the id set here.
        return new ArtistsByRidParser();
    }
}
