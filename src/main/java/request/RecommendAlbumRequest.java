/*
 * Fetches albums from the WBD album-list path, sorted by "recommend" unless setSort changes it.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Recommended albums.
 */
public class RecommendAlbumRequest extends BaseRequest {
    private String sort;

    public RecommendAlbumRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albumlist");
        sort = "recommend";
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public ResponseParser<?> createParser() {
        // DataParser.list keeps the parser's code and message but hands back only the album list,
        // or null when no page came back.
        return DataParser.list(new AlbumListParser(this));
    }
}
