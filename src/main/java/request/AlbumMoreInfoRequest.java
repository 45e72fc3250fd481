/*
 * Asks the album info path for several albums at once and reads the answer through DataParser.list
 * with AlbumListParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Albums by their ids.
 */
public class AlbumMoreInfoRequest extends BaseRequest {
    /**
     * getUrl joins the array with commas, so {5, 7} becomes ids=5,7; while null, the field is left
     * out.
     */
    private long[] ids;

    public AlbumMoreInfoRequest() {
        super(KuwoHost.Host.WBD, "/front/album/albuminfo");
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    @Override
    public ResponseParser<?> createParser() {
        return DataParser.list(new AlbumListParser(this));
    }
}
