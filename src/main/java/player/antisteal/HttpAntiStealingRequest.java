/*
 * Fetches a playback URL for one track by running an AntiStealingJob with KwThreadPool's NET job
 * type, and reports it as a CacheFileQuality. start() stamps the start time and marks the request
 * active. The job's callback feeds handleResponse, which fills an HttpResult kept for getResult()
 * and passes the outcome to notifyFinished. The listener is called directly when no Handler was
 * given, otherwise through a Runnable posted to that Handler. cancel() clears the listener, so a
 * response handled afterwards is only logged.
 */
package player.antisteal;

import android.os.Handler;
import android.os.SystemClock;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;

import antistealresult.CacheFileQuality;
import antistealjob.AntiStealingJob;

/**
 * 请求2496音质的防盗链地址
 */
public class HttpAntiStealingRequest implements
		AntiStealingRequest<CacheFileQuality> {

	private AntiStealingListener<CacheFileQuality> listener;

	/**
	 * True from start() until handleResponse finishes; cancel() sets it false so handleResponse
	 * can log that the user cancelled.
	 */
	private boolean requesting = false;
	private Handler handler;

	private HttpResult result;

	public HttpAntiStealingRequest(
			AntiStealingListener<CacheFileQuality> listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	/**
	 * On success the job's data is cast to String and used as the URL with code 200; otherwise
	 * code 601 and an empty CacheFileQuality are reported. totalTime and the timeCost passed on
	 * each read the clock separately, so they can differ by a few milliseconds.
	 */
	private void handleResponse(long startTime, ApiResult apiResult) {
		boolean success = apiResult.isSuccess();
		String msg = success ? "成功" : "2496 url is null";
		result = new HttpResult();
		result.totalTime = System.currentTimeMillis() - startTime;
		CacheFileQuality data = new CacheFileQuality();
		if (success) {
			String url = data.url = (String) apiResult.getData();
			result.code = 200;
			result.message = msg;
			KwLog.logInfo("Music2496AntiStealing",
					"playProcess -> request 请求2496防盗链 OK url: " + url);
		} else {
			result.code = 601;
			result.message = msg;
			KwLog.logError("Music2496AntiStealing",
					"playProcess -> request 请求2496防盗链:" + msg);
		}
		if (!requesting) {
			KwLog.logInfo("Music2496AntiStealing", "user cancel");
		}
		notifyFinished(success, msg, data, System.currentTimeMillis() - startTime);
		requesting = false;
	}

	private void notifyFinished(final boolean success, final String message,
			final CacheFileQuality data, final long timeCost) {
		KwLog.logInfo("Music2496AntiStealing",
				"playProcess ->  请求2496防盗链 onAntiStealingFinished success：" + success
						+ ", msg:" + message);
		final AntiStealingListener<CacheFileQuality> currentListener = listener;
		if (handler == null) {
			if (currentListener != null) {
				KwLog.logInfo("Music2496AntiStealing",
						"playProcess ->   请求2496防盗链:onAntiStealingFinished 1");
				currentListener.onAntiStealingFinished(this, success, message,
						data, timeCost);
			}
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (currentListener != null) {
						KwLog.logInfo("Music2496AntiStealing",
								"playProcess ->   请求2496防盗链:onAntiStealingFinished 2");
						currentListener.onAntiStealingFinished(
								HttpAntiStealingRequest.this, success, message,
								data, timeCost);
					}
				}
			});
		}
	}

	@Override
	public HttpResult getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void start(final AntiStealingParams params) {
		final long startTime = System.currentTimeMillis();
		requesting = true;
		AntiStealingJob job = new AntiStealingJob(handler, params,
				apiResult -> handleResponse(startTime, apiResult));
		KwThreadPool.runJob(KwThreadPool.JobType.NET, job);
	}

	@Override
	public void cancel() {
		requesting = false;
		listener = null;
	}

}
