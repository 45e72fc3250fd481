/*
 * Fetches recommended songs of type "hot" from the WBD host, 30 per request by default.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Daily hot songs.
 */
public class HotMusicRequest extends BaseRequest {
    private String type;

    public HotMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/recommend/music");
        // The same path also serves the new and review songs; only type tells them apart, and
        // setRn(30) sets the page size.
        type = "hot"; setRn(30);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
