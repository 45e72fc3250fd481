/*
 * Uses the same host, path and parser as SearchTipsRequest but is declared as its own class rather
 * than a subclass.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Suggestions for a keyword being typed.
 */
public class SearchTipsV2Request extends BaseRequest {
    /**
     * keyword is a separate field of its own and stays null until setKeyword runs.
     */
    private String keyword;

    public SearchTipsV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/music/search_tips");
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SearchParser(null);
    }
}
