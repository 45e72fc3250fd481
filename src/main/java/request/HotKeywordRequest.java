package request;

import app.login.ResponseParser;
import app.parser.SearchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The most searched keywords, rn of them (the query form of HotKeywordV2Request).
 */
public class HotKeywordRequest extends BaseRequest {

    public HotKeywordRequest() {
        super(KuwoHost.Host.SIMPLEAPI, "/api/bd/music/hot_keyword");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchParser(null);
    }
}
