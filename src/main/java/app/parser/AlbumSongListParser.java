package app.parser;

import app.list.request.AlbumListParam;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class AlbumSongListParser extends SearchMusicParser {

    public AlbumSongListParser(AlbumListParam request) {
        super(request);
    }
}
