/*
 * Fetches recommended song lists from the WBD recommend path and reads them with a
 * SongListPageParser that is given this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.SongListPageParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Recommended song lists.
 */
public class RecommendSongListRequest extends BaseRequest {

    public RecommendSongListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/recommend/playlist");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SongListPageParser(this);
    }
}
