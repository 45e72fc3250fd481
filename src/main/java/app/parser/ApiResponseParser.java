/*
 * Turns raw response bytes into an ApiResult for subclasses. The bytes are decoded as UTF-8 text
 * and parsed into a JSONObject, and the top-level "code" field is checked before the subclass's
 * parseData receives the whole object. Each failing stage returns its own result: 3007 for empty
 * text, an ErrorResult with 3004 for text that does not parse, and 3003 for a code other than 200.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorResult;

import org.json.JSONObject;

/**
 * api返回结果统一处理类,解析json字符串
 * @param <T> 解析的结果类
 */
public abstract class ApiResponseParser<T> extends BaseJsonParser2<T> {

    /**
     * 解析json原始数据
     * @param content 原始数据
     * @return ApiResult
     */
    @Override
    public ApiResult<T> parse(final byte[] content) {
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
            AppLog.logException(e);
        }

        // A parse exception is only logged and leaves json null, so this check is what turns
        // malformed text into an ErrorResult.
        if (json == null) {
            ApiResult<T> result = new ErrorResult<T>();
            result.setCode(3004);
            result.setMsg("解码数据失败");
            AppLog.logError("BaseParser","解析数据异常");
            return result;
        }

        // optInt yields 0 when "code" is missing or not numeric, so a body without a code is
        // handled as an error and never reaches parseData.
        int returnCode = json.optInt("code");
        if (returnCode != 200) {
            String msg = json.optString("msg");
            String errorCode = json.optString("code");
            String reqId = json.optString("reqId");
            ApiResult<T> result = new ApiResult<T>();
            result.setMsg(msg);
            // The server's own code appears only in the log; the result always carries 3003, with
            // the server text as msg.
            result.setCode(3003);
            result.setReqId("reqId: " + reqId);
            AppLog.logError("BaseParser", StringUtils.format(" reqId:%s msg:%s errorCode:%s",reqId,msg,errorCode));
            return result;
        }

        return parseData(json);
    }
}
