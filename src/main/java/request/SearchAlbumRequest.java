/*
 * Searches albums by keyword on the WBD host; the artist and song-list searches extend this class
 * and change only the path and parser.
 */
package request;

import app.login.ResponseParser;
import app.parser.AlbumListParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Album search by keyword.
 */
public class SearchAlbumRequest extends BaseRequest {
    private String keyword;
    private String sessionId;
    private String searchNo;
    /**
     * The keyword, sessionId, searchNo and searchMode fields each stay null until their setters
     * run.
     */
    private String searchMode;

    public SearchAlbumRequest() {
        this("/front/search/searchAlbum");
    }

    /**
     * Subclasses pass their own path here, and the host stays WBD for all of them.
     */
    protected SearchAlbumRequest(String path) {
        super(KuwoHost.Host.WBD, path);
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
        // The parser is given this request, so it can read the search fields set on it.
        return new AlbumListParser(this);
    }
}
