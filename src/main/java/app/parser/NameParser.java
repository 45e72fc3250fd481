package app.parser;

import app.list.request.NameParam;

/**
 * A list of names: data is an array of strings.
 */
public class NameParser extends SearchParser {

    public NameParser(NameParam request) {
        super(null);
    }
}
