package app.parser;

import app.list.request.ClassifyRecommendRequest;

/**
 * A page of a category's song lists, read as SongListPageParser reads it.
 */
public class ClassifyRecommendParser extends SongListPageParser {

    public ClassifyRecommendParser(ClassifyRecommendRequest request) {
        super(request);
    }
}
