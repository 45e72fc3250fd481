/*
 * Stand-in for com.tencent.qqmusic.supersound.SuperSoundConfigure of the SuperSound SDK (not
 * available): the hooks the app hands the SDK (settings store, log, HTTP, downloader, effect
 * result). The stand-in keeps them; SuperSoundJni reads settings through the SPListener.
 */
package com.tencent.qqmusic.supersound;

public final class SuperSoundConfigure {
    public interface SPListener {
        void deleteSP(String key);

        String getSP(String key);

        void setSP(String key, String value);
    }

    public interface RaldeRixLog {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);

        void i(String tag, String msg);
    }

    public interface CommonNotify {
        void onNotify(int what, String msg);
    }

    public interface HTTPRequestCallback {
        void onResult(int code, String body);
    }

    public interface HTTPRequest {
        void request(int requestType, String url, String body, HTTPRequestCallback callback);
    }

    public interface UniteHTTPRequestCallback {
        void onResult(int code, String body);
    }

    public interface UniteHttpRequest {
        void requestUnite(String url, String key, String method, UniteHTTPRequestCallback callback);
    }

    public interface DownloaderCallback {
        void onResult(boolean success, String path);
    }

    public interface Downloader {
        void download(String body, String md5, DownloaderCallback callback);
    }

    public interface SetEffectCallback {
        void onSetEffectCallback(int result, int record, int type);
    }

    static SPListener spListener;
    static RaldeRixLog log;
    static CommonNotify commonNotify;
    static Downloader downloader;
    static SetEffectCallback effectCallback;
    static HTTPRequest httpRequest;
    static UniteHttpRequest uniteHttpRequest;

    private SuperSoundConfigure() {
    }

    public static void setSPListener(SPListener listener) {
        spListener = listener;
    }

    public static void setRaldeRixLog(RaldeRixLog raldeRixLog) {
        log = raldeRixLog;
    }

    public static void setCommonNotify(CommonNotify notify) {
        commonNotify = notify;
    }

    public static void setDownloader(Downloader d) {
        downloader = d;
    }

    public static void setEffectCallback(SetEffectCallback callback) {
        effectCallback = callback;
    }

    public static void setHTTPRequest(HTTPRequest request) {
        httpRequest = request;
    }

    public static void setUniteHTTPRequest(UniteHttpRequest request) {
        uniteHttpRequest = request;
    }
}
