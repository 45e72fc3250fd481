/*
 * Asks the WBD host's all-charts path for a page of charts. BillboardListParser is built with null
 * rather than this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.BillboardListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of all charts.
 */
public class BillboardGroupRequest extends BaseRequest {

    public BillboardGroupRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/bang/allBangList");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new BillboardListParser(null);
    }
}
