package app.parser;

import app.list.request.ChildrenSongListRequest;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class ChildrenSongListParser extends SearchMusicParser {

    public ChildrenSongListParser(ChildrenSongListRequest request) {
        super(request);
    }
}
