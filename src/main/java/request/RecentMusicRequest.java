/*
 * Fetches recommended songs of type "review" from the WBD host, 30 per request by default.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Daily review songs.
 */
public class RecentMusicRequest extends BaseRequest {
    private String type;

    public RecentMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/recommend/music");
        // Shares its path with the hot and new song requests; type is the only value that tells
        // them apart, and setRn(30) sets the page size.
        type = "review"; setRn(30);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchMusicParser(this);
    }
}
