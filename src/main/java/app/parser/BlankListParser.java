package app.parser;

import app.list.request.BlankListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class BlankListParser extends SearchMusicParser {

    public BlankListParser(BlankListRequest request) {
        super(request);
    }
}
