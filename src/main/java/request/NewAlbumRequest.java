package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The newest albums.
 */
public class NewAlbumRequest extends BaseRequest {
    private String sort;

    public NewAlbumRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albumlist");
        sort = "new";
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public ResponseParser<?> createParser() {
        return DataParser.list(new AlbumListParser(this));
    }
}
