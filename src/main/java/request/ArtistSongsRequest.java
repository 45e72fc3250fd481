package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of one chart's songs, by the chart's id.
 */
public class ArtistSongsRequest extends BaseRequest {
    private long id;

    public ArtistSongsRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/bang/bang_info");
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
