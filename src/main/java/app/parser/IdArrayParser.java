package app.parser;

import app.list.request.ListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class IdArrayParser extends SearchMusicParser {

    public IdArrayParser(ListRequest request) {
        super(request);
    }
}
