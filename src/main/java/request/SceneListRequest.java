/*
 * Fetches the children zone's index items from the WBD host and reads them with a CategoryParser
 * built without arguments.
 */
package request;

import app.login.ResponseParser;
import app.parser.CategoryParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The index items of the children zone.
 */
public class SceneListRequest extends BaseRequest {

    public SceneListRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/priletra/index");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new CategoryParser();
    }
}
