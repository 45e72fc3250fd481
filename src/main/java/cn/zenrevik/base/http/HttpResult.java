package cn.zenrevik.base.http;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP exchange as the sessions fill it in: the status code (negative codes are local
 * failures), the body bytes and what the request went through. Callers read the fields directly.
 */
public class HttpResult {
    /** HTTP status, or a negative local error code; 0 before anything ran. */
    public int code;
    public String message;
    public byte[] data;
    public String url;
    /** The address a redirect led to, when one was followed. */
    public String url302;
    public String contentType;
    public String exceptionName;
    public String errorDescribe;
    public String serverIp;
    public String proxyHost;
    public String proxyType;
    public String requestUrl;
    public boolean success;
    public long startTime;
    public long waitTime;
    public long totalTime;

    /** 2xx with the request itself completed. */
    public boolean isOk() {
        return code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isOk();
    }

    public String getDataString() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public String getString() {
        return getDataString();
    }

    public String getData() {
        return getDataString();
    }

    public String getContent() {
        return getDataString();
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", message=" + message + ", url=" + url + "}";
    }

    /** Playback bookkeeping: the HTTP status, the exception text, the address before redirects
     * and the native player's error. */
    public int responseCode;
    public String exception;
    public String origUrl;
    public int nativeMpError;

    /** The (original) address can be played online. */
    public boolean isOnlineUrlValid() {
        String u = origUrl != null && !origUrl.isEmpty() ? origUrl : url;
        return u != null && (u.startsWith("http://") || u.startsWith("https://"));
    }

    /** The downloader's error code (DownloadDelegate.ErrorCode ordinal) and details, for the logs. */
    public int errorCode;
    public String errorDetail;
}
