package app.parser;

import app.list.request.ListIdRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class ListIdParser extends SearchMusicParser {

    public ListIdParser(ListIdRequest request) {
        super(request);
    }
}
