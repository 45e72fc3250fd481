package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of one chart's songs.
 */
public class BillboardMusicV2Request extends BaseRequest {
    private long id;

    public BillboardMusicV2Request() {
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
