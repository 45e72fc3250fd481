package app.parser;

import app.list.request.ListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class OffsetLimitParser extends SearchMusicParser {

    public OffsetLimitParser(ListRequest request) {
        super(request);
    }
}
