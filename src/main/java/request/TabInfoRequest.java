/*
 * Fixes the WBD host and the rank_title path of the children-zone request, and gives each answer
 * to a new PageQueryParser built without this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.PageQueryParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The children-zone rank titles.
 */
public class TabInfoRequest extends BaseRequest {

    public TabInfoRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/priletra/rank_title");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new PageQueryParser();
    }
}
