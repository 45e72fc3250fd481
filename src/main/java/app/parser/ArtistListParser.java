package app.parser;

import app.list.request.ArtistListRequest;

/**
 * A page of artists, read as ArtistSearchParser reads it.
 */
public class ArtistListParser extends ArtistSearchParser {

    public ArtistListParser(ArtistListRequest request) {
        super(request);
    }
}
