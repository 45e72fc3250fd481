/*
 * Callbacks that a request reports through. HttpClient's download paths call onRetry, onData,
 * onFinish and onSuccess2 on it, always with a Cancelable for the session or download. onException
 * and onResponse take an okhttp Call, plus an exception or Response, and either may be null.
 */
package cn.zenrevik.base.http;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.ok.Cancelable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpListener {
	boolean shouldDispatch();

	void onSuccess2(Cancelable httpSession, HttpResult response);

	void onFailed(Cancelable httpSession, HttpResult httpResult);

	void onStart(Cancelable httpSession);

	void onRetry(Cancelable httpSession, int retryCount, HttpResult httpResult);

	void onFinish(Cancelable httpSession, HttpResult httpResult);

	void onData(Cancelable httpSession, int cursor, int total, byte[] data, int size);

	void onProgress(Cancelable httpSession, long downloadLength, long totalLength);

	void onException(@Nullable Call call, @Nullable IOException e);

	void onResponse(@Nullable Call call, @Nullable Response response);
}
