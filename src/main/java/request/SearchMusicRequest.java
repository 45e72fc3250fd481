/*
 * Searches songs by name, artist and album on the WBD host; subclasses keep these fields and the
 * SearchMusicParser and change only the path.
 */
package request;

import app.login.ResponseParser;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Song search by name, artist and album.
 */
public class SearchMusicRequest extends BaseRequest {
    private String name;
    private String artist;
    private String album;
    private String sessionId;
    private String searchNo;
    /**
     * The search context fields match those of SearchAlbumRequest but are declared again, because
     * this class does not extend it.
     */
    private String searchMode;

    public SearchMusicRequest() {
        this("/front/search/searchmusic");
    }

    /**
     * Subclasses pass their own path; the host is always WBD.
     */
    protected SearchMusicRequest(String path) {
        super(KuwoHost.Host.WBD, path);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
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
        // The parser is given this request, so it can read the name, artist, album and search
        // fields set on it.
        return new SearchMusicParser(this);
    }
}
