package app.list.request;

import cn.zenrevik.service.DownloadProxy;

/**
 * The play-URL request of a song as a JSON body for the music proxy: the same fields that
 * UrlManagerUtils.getAntiStealingUrl puts in the URL.
 */
public class ProxyRequestParams {
    private final long rid;
    private final String format;
    private final String br;
    private final String extra;
    private final String response;
    private final String token;
    private final long timestamp;
    private final String downType;

    public ProxyRequestParams(long rid, String format, String br, String extra, String response,
                              String token, long timestamp, DownloadProxy.DownType downType) {
        this.rid = rid;
        this.format = format;
        this.br = br;
        this.extra = extra;
        this.response = response;
        this.token = token;
        this.timestamp = timestamp;
        this.downType = downType == null ? null : downType.name();
    }
}
