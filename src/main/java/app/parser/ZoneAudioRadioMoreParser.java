package app.parser;

import app.list.request.ZoneAudioRadioMoreParam;

/**
 * A page of the audio zone's albums, read as AlbumListParser reads it.
 */
public class ZoneAudioRadioMoreParser extends AlbumListParser {

    public ZoneAudioRadioMoreParser(ZoneAudioRadioMoreParam request) {
        super(request);
    }
}
