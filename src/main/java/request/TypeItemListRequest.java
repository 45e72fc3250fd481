/*
 * Fixes the WBD host and the rank_list path of a children-zone rank-list page. setType stores the
 * type value, and createParser answers with an AlbumListParser3 that is built without a reference
 * to this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser3;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of a children-zone rank list.
 */
public class TypeItemListRequest extends BaseRequest {
    private int type;

    public TypeItemListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/priletra/rank_list");
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new AlbumListParser3();
    }
}
