package cn.zenrevik.base.http.ok;

/**
 * What a request fetches; HttpClient passes it with async requests and traffic statistics count
 * the CDN ones.
 */
public enum CommandWord {
    OTHER, CDN_PLAY, CDN_PREFETCH, CDN_DOWN, CDN_PLAY_TS, CDN_PREFETCH_TS, CDN_DOWNLOAD_TS,
    CDN_2496, CDN_51
}
