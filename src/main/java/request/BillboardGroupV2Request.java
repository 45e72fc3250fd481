/*
 * Uses the same host, path and null-built BillboardListParser as BillboardGroupRequest, so both
 * return the same page of charts.
 */
package request;

import app.login.ResponseParser;
import app.parser.BillboardListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of all charts.
 */
public class BillboardGroupV2Request extends BaseRequest {

    public BillboardGroupV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/bang/allBangList");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new BillboardListParser(null);
    }
}
