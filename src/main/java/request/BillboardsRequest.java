/*
 * Asks the WBD host's chart-list path for charts and reads the answer with a BillboardParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.BillboardParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Charts by their ids.
 */
public class BillboardsRequest extends BaseRequest {
    private long[] ids;

    public BillboardsRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/bang/bang_list");
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The parser is built with null, so unlike the song requests it holds no reference to this
        // request.
        return new BillboardParser(null);
    }
}
