package app.parser;

import app.list.request.ListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class BillboardDetailParser extends SearchMusicParser {

    public BillboardDetailParser(ListRequest request) {
        super(request);
    }
}
