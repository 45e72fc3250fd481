package app.parser;

import app.list.request.ListRequest;

/**
 * A page of artists, read as ArtistSearchParser reads it.
 */
public class ArtistListPagedParser extends ArtistSearchParser {

    public ArtistListPagedParser(ListRequest request) {
        super(request);
    }
}
