package cn.zenrevik.service;

/**
 * A failure of a small audio player (AudioPlayer): the PlayDelegate.ErrorCode ordinal or the
 * player's own code, and what happened.
 */
public class PlayError {
    public final int code;
    public final String message;

    public PlayError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
