/*
 * Asks the WBD host for suggestions for a keyword being typed and reads them with a SearchParser
 * built with null.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Suggestions for a keyword being typed.
 */
public class SearchTipsRequest extends BaseRequest {
    /**
     * keyword holds the partial text and stays null until setKeyword runs.
     */
    private String keyword;

    public SearchTipsRequest() {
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
