package app.parser;

import app.list.request.ListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class ZoneMusicRadioMoreParser extends SearchMusicParser {

    public ZoneMusicRadioMoreParser(ListRequest request) {
        super(request);
    }
}
