package request;

import app.login.ResponseParser;
import app.parser.SearchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The most searched keywords, rn of them (JSON body).
 */
public class HotKeywordV2Request extends BaseRequest {

    public HotKeywordV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/music/hot_keyword");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchParser(null);
    }
}
