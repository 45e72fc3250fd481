package cn.zenrevik.base.log;

/**
 * What a search looks for; its name goes into the search logs and the reporting group.
 */
public enum SearchMode {
    ALL, ARTIST, ALBUM, PLAYLIST, RADIO
}
