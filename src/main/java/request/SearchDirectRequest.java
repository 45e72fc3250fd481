package request;

import app.login.ResponseParser;
import app.parser.DirectSearchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Direct hits (an artist, album or list named by the keyword).
 */
public class SearchDirectRequest extends BaseRequest {
    private String keyword;

    public SearchDirectRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/music/direct_search");
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new DirectSearchParser(null);
    }
}
