/*
 * Extracts a picture URL from "data" then "pic" and reports the outcome in the result code: 1003
 * for a null root, 1002 when no URL is found, and 0 otherwise.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public final class PicUrlParser extends BaseJsonParser2<String> {

	@Override
	protected ApiResult<String> parseData(JSONObject dataRoot) { 
		if(dataRoot == null){
			ApiResult<String> result = new ApiResult<String>();
			result.setCode(1003);
			result.setMsg("服务器返回数据异常");
			result.setDebugMsg("json is null"); 
			return result;
		} else {
			JSONObject obj = dataRoot.optJSONObject("data");
			String url = null;
			if (obj != null) {
				// A missing "data" leaves url null, and a missing "pic" gives an empty string;
				// TextUtils.isEmpty treats both as code 1002.
				url = obj.optString("pic", "");
			}
			ApiResult<String> result = new ApiResult<String>();
			result.setCode(TextUtils.isEmpty(url)?1002:0);
			result.setData(url);
			return result;
		}
	}
	
}
