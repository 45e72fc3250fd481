/*
 * Fetches albums from the WBD album-list path, with sort set to "hot" by default.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Albums, most played first.
 */
public class HotAlbumRequest extends BaseRequest {
    private String sort;

    public HotAlbumRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albumlist");
        sort = "hot";
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public ResponseParser<?> createParser() {
        // DataParser.list drops the page wrapper, so the caller gets only the album list, or null
        // when no page came back.
        return DataParser.list(new AlbumListParser(this));
    }
}
