/*
 * Requests the preview URL for a track by its rid, with an empty body and a retry count of 2. The
 * reply is turned into a TryMusicResult with start, end, URL, bitrate and format. prepareHeaders
 * and parseResponse throw AbstractMethodError here; ProxyTryMusicAntiStealingRequest overrides
 * both.
 */
package player.antisteal;

import android.os.Handler;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import antistealresult.CacheFileQuality;
import antistealresult.TryMusicResult;

import org.json.JSONObject;

/**
 * 获取试听音乐的防盗链
 */
public class TryMusicAntiStealingRequest extends
		BaseAntiStealingRequest<TryMusicResult> {

	public TryMusicAntiStealingRequest(
			AntiStealingListener<TryMusicResult> listener, Handler handler) {
		super("TryMusicAntiStealing", handler);
		setListener(listener);
	}

	@Override
	protected int getRetryCount() {
		return 2;
	}

	protected void prepareHeaders() {
		throw new AbstractMethodError();
	}

	@Override
	protected byte[] getRequestBody(AntiStealingParams params) {
		return new byte[0];
	}

	@Override
	protected String buildRequestUrl(AntiStealingParams params) {
		String baseUrl = UrlManagerUtils.getQueryByIdsUrl(params.music.rid);
		return baseUrl;
	}

	@Override
	protected CacheFileQuality parseResponse(String resultStr) {
		throw new AbstractMethodError();
	}

	protected TryMusicResult parseTryResponse(String resultStr) {
		TryMusicResult result = null;
		try {
			KwLog.logInfo("TryMusicAntiStealing", "playProcess -> TryMusicAntiStealingResult resultStr:" + resultStr);
			JSONObject jsobj = new JSONObject(resultStr);
			String resultMsg = jsobj.optString("result");
			// Only a result field equal to "ok", ignoring case, goes on; anything else returns
			// null.
			if (!"ok".equalsIgnoreCase(resultMsg)) {
				return result;
			}
			// Only the first songs entry is read; a missing or empty songs array causes a null
			// dereference that the catch turns into a null result.
			JSONObject musicResult = jsobj.optJSONArray("songs").optJSONObject(
					0);
			result = new TryMusicResult();
			result.setStart(musicResult.optInt("start"));
			result.setEnd(musicResult.optInt("end"));
			// Under HTTPS the https field supplies the URL, otherwise the url field does.
			if (AppUtils.useHttps()) {
				String tempUrl = musicResult.optString("https");
				result.url = tempUrl;
			} else {
				result.url = musicResult.optString("url");
			}
			result.bitrate = musicResult.optInt("br");
			result.format = musicResult.optString("format");
		} catch (Exception e) {
			result = null;
			KwLog.logError("TryMusicAntiStealing", "playProcess -> TryMusicAntiStealingResult parse :"
					+ e.getMessage() + " resultStr:" + resultStr);
		}
		return result;
	}
}
