package app.parser;

import app.list.request.ListRequest;

/**
 * A page of song lists, read as SongListPageParser reads it.
 */
public class ListWrapperParser extends SongListPageParser {

    public ListWrapperParser(ListRequest request) {
        super(request);
    }
}
