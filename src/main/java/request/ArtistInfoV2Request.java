package request;

import app.login.ResponseParser;
import app.parser.ArtistParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * One artist by id.
 */
public class ArtistInfoV2Request extends BaseRequest {
    private String artistId;

    public ArtistInfoV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/artist/artist_info");
    }

    public void setId(String id) {
        this.artistId = id;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new ArtistParser(this);
    }
}
