package app.parser;

import app.list.request.RecommendRequest;

/**
 * A page of recommended song lists, read as SongListPageParser reads it.
 */
public class RecommendParser extends SongListPageParser {

    public RecommendParser(RecommendRequest request) {
        super(request);
    }
}
