package cn.zenrevik.mod.quku;

/** The outcome of a content (quku) request. */
public enum QukuRequestState {
    SUCCESS,
    FAILURE,
    NET_UNAVAILABLE,
    HTTP_ERROR,
    READ_CACHE_ERROR,
    NOT_LOGIN,
    CPU_NOALLOW,
    LOADING
}
