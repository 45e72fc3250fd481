/*
 * Fetches hot or new song lists from the WBD recommend path, the same path
 * RecommendSongListRequest uses, told apart by type.
 */
package request;

import app.login.ResponseParser;
import app.parser.SongListPageParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of hot or new song lists.
 */
public class SongListByTypeRequest extends BaseRequest {
    /**
     * type is null until setType runs.
     */
    private String type;

    public SongListByTypeRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/recommend/playlist");
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is given this request, so it can read type from it.
        return new SongListPageParser(this);
    }
}
