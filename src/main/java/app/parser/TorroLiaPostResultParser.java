/*
 * Reads a post result from a JSON response into a CrossClientPostResult. The response must have a
 * non-empty "data" value; otherwise a result without data is returned. The code, msg, curTime,
 * reqId, tId and profileId are then read from the top level of the response, not from inside
 * "data".
 */
package app.parser;

import bean.CrossClientPostResult;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONObject;

public class TorroLiaPostResultParser extends BaseJsonParser2<CrossClientPostResult> {

	private String tag = "TorroLiaPostResultParser";

	@Override
	protected ApiResult<CrossClientPostResult> parseData(JSONObject dataRoot) {
		ApiResult<CrossClientPostResult> result = new ApiResult<CrossClientPostResult>();
		// optString gives an empty string for a missing key, so an absent "data" also takes this
		// early return; a non-string value is converted to its text and passes the check.
		if (dataRoot == null || dataRoot.optString("data").isEmpty()) {
			KwLog.logError(tag, "parse json is null !");
			return result;
		}
		CrossClientPostResult postResult = new CrossClientPostResult();
		try {
			postResult.setCode(dataRoot.optInt("code"));
			postResult.setMsg(dataRoot.optString("msg"));
			postResult.setCurTime(dataRoot.optLong("curTime"));
			postResult.setReqId(dataRoot.optString("reqId"));
			postResult.setTId(dataRoot.optString("tId"));
			postResult.setProfileId(dataRoot.optString("profileId"));
		} catch (Exception e) {
			KwLog.logError(tag, "parse exception : " + e.getMessage());
		}
		result.setData(postResult);
		return result;
	}

}
