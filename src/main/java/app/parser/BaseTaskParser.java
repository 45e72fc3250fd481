package app.parser;

import app.list.request.BaseTaskRequest;

/**
 * The song-list categories, read as CategoryListParser reads them.
 */
public class BaseTaskParser extends CategoryListParser {

    public BaseTaskParser(BaseTaskRequest request) {
        super();
    }
}
