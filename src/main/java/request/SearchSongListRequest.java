/*
 * Song-list search that reuses the album-search fields, with the playlist path and a
 * SongListPageParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SongListPageParser;

/**
 * Song-list search by keyword.
 */
public class SearchSongListRequest extends SearchAlbumRequest {

    public SearchSongListRequest() {
        super("/api/bd/playlist/search_by_key");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new SongListPageParser(this);
    }
}
