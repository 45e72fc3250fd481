package request;

import app.login.ResponseParser;
import app.parser.SongListPageParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Song-list search by keyword.
 */
public class SearchSongListV2Request extends BaseRequest {
    private String keyword;
    private String sessionId;
    private String searchNo;
    private String searchMode;

    public SearchSongListV2Request() {
        super(KuwoHost.Host.WBD, "/api/bd/playlist/search_by_key");
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSearchNo(String searchNo) {
        this.searchNo = searchNo;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SongListPageParser(this);
    }
}
