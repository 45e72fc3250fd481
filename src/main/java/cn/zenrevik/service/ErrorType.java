package cn.zenrevik.service;

/**
 * Where a playback error came from; buffer and player errors may be retried online.
 */
public enum ErrorType {
    PLAYER,
    BUFFER,
    ANTISTEALING
}
