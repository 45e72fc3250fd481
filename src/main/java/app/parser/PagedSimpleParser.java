package app.parser;

/**
 * A page of songs, read as SearchMusicParser reads it.
 */
public class PagedSimpleParser extends SearchMusicParser {

    public PagedSimpleParser() {
        super(null);
    }
}
