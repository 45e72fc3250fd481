package app.parser;

import app.list.request.ListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class HolidaySongListParser extends SearchMusicParser {

    public HolidaySongListParser(ListRequest request) {
        super(request);
    }
}
