/*
 * Asks the WBD host's artist classify path for a page of artists and reads the answer with
 * ArtistSearchParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.ArtistSearchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of the artists of one category.
 */
public class ArtistListV2Request extends BaseRequest {
    /**
     * type and category go into the query under these names when set; a field still null is left
     * out of the URL.
     */
    private String type;
    private String category;

    public ArtistListV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/artist/artist_classify");
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new ArtistSearchParser(this);
    }
}
