/*
 * Artist search built on the album-search base, keeping its keyword fields but using its own path
 * and an ArtistSearchParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.ArtistSearchParser;

/**
 * Artist search by keyword.
 */
public class SearchArtistRequest extends SearchAlbumRequest {

    public SearchArtistRequest() {
        this("/front/search/searchArtist");
    }

    /**
     * Lets subclasses give another path while keeping this parser.
     */
    protected SearchArtistRequest(String path) {
        super(path);
    }

    @Override
    public ResponseParser<?> createParser() {
        return new ArtistSearchParser(this);
    }
}
