/*
 * Fetches recommended songs of type "new" from the WBD host, 30 per request by default.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Daily discovery songs.
 */
public class NewMusicRequest extends BaseRequest {
    private String type;

    public NewMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/recommend/music");
        // The recommend path also serves hot and review songs; type selects among them, and
        // setType can replace this default.
        type = "new"; setRn(30);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
