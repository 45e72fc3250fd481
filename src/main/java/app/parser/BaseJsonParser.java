/*
 * Runs the same decode and parse steps as ApiResponseParser: UTF-8 text, code 3007 for empty
 * input, and an ErrorResult with 3004 when the JSON does not parse. The "code" field is not
 * checked here, so parseData receives any well-formed JSON object, whatever status it reports.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorResult;

import org.json.JSONObject;

public abstract class BaseJsonParser<T> extends BaseJsonParser2<T> {

	@Override
	public ApiResult<T> parse(byte[] content) {
		String jsonStr = StringUtils.decode(content, "UTF-8");
		if(TextUtils.isEmpty(jsonStr)){
			ApiResult<T> result = new ApiResult<T>();
			result.setMsg("原始数据为空");
			result.setCode(3007);
			AppLog.logError("BaseParser","原始数据返回为空");
			return result;
		}
		JSONObject json = null;
		try {
			AppLog.logInfo("BaseParser",jsonStr);
			json = new JSONObject(jsonStr);
		} catch (Exception e) {
			// The exception is logged and not rethrown; the null check below then builds the error
			// result.
			AppLog.logErrorWithThrowable("BaseParser", " m:parse " , e);
		}

		if (json == null) {
			ApiResult<T> result = new ErrorResult<T>();
			result.setCode(3004);
			result.setMsg("解码数据失败");
			AppLog.logError("BaseParser","解析数据异常");
			return result;
		}
		return parseData(json);
	}
	
}
