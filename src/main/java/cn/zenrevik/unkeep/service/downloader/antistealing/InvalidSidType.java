package cn.zenrevik.unkeep.service.downloader.antistealing;

/**
 * How the session id that the anti-stealing server answered differs from the signed-in user's.
 */
public enum InvalidSidType {
    SAME_SID,
    DIFF_SID,
    EMPTY_SID
}
