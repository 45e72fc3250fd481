package app.parser;

import app.list.request.EmptyMusicRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class EmptyMusicParser extends SearchMusicParser {

    public EmptyMusicParser(EmptyMusicRequest request) {
        super(request);
    }
}
