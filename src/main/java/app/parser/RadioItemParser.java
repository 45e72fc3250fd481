package app.parser;

import app.list.request.RadioItemParam;

/**
 * A page of radios, read as RadioListParser reads it.
 */
public class RadioItemParser extends RadioListParser {

    public RadioItemParser(RadioItemParam request) {
        super(request);
    }
}
