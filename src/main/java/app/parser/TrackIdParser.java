package app.parser;

/**
 * The play information of one track, read as PlayInfoParser reads it.
 */
public class TrackIdParser extends PlayInfoParser {

    public TrackIdParser() {
        super(null);
    }
}
