/*
 * Fixes the WBD host and the classify path of the children-zone request, and gives each answer to
 * a new PriletraIndexParser that gets no reference to this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.PriletraIndexParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The classify items of the children zone.
 */
public class TagListRequest extends BaseRequest {

    public TagListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/priletra/classify");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new PriletraIndexParser();
    }
}
