package cn.zenrevik.open.base;

/**
 * What a batch delete removes from the user's collection.
 */
public enum BatchDeleteType {
    SONG, SONG_LIST, ALBUM
}
