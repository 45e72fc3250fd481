/*
 * Static helpers meant to pass request events to an HttpListener. Every notify method shown has an
 * empty body, so calling one has no effect: it calls nothing on the listener and takes no action
 * on null arguments. shouldNotify returns true for any listener, including null.
 */
package cn.zenrevik.base.http;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.ok.Cancelable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * ok的请求回调
 *
 */
public final class HttpNotifier {

    /**
     * Never reads the listener, so the answer is true even when listener is null.
     */
    public static boolean shouldNotify(HttpListener listener) {
        return true;
    }

    public static void notifyStart(HttpListener listener, Cancelable httpSession, HttpResult response) {
    }

    public static void notifyRetry(HttpListener listener, Cancelable httpSession, final int retryCount, HttpResult httpResult) {
    }

    public static void notifySuccess(HttpListener listener, Cancelable httpSession) {
    }

    public static void notifyFailure(@Nullable HttpListener listener, @Nullable Call call, IOException e) {
    }

    public static void notifyFinish(HttpListener listener, Cancelable httpSession, HttpResult httpResult) {
    }

    public static void notifyComplete(HttpListener listener, Cancelable httpSession, HttpResult httpResult) {
    }

    public static void notifyResponse(@Nullable HttpListener listener, @Nullable Call call, Response response) {
    }

    public static void notifyData(HttpListener listener, Cancelable httpSession, final int cursor, final int total, byte[] data, int size) {
    }

    public static void notifyProgress(HttpListener listener, Cancelable httpSession, long downloadLength, long totalLength) {
    }
}
