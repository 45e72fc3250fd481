package app.parser;

import app.list.request.ListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class BasicParser extends SearchMusicParser {

    public BasicParser(ListRequest request) {
        super(request);
    }
}
