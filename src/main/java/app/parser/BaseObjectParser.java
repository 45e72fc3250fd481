/*
 * Parses a JSON body that is never decrypted and hands its data object to the subclass's
 * parseData, unlike BaseJsonParser2, which passes the whole response. A non-200 code becomes 3003
 * with the server code in the detail, whatever data holds. Every other failure path, including an
 * exception thrown by parseData itself, ends in 3004.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorResult;

import app.login.ResponseParser;

import org.json.JSONObject;

public abstract class BaseObjectParser<T> implements ResponseParser<T> {
    private static final String TAG = "r";

    @Override
    public ApiResult<T> parse(byte[] resp) {
        String res = StringUtils.bytesToString(resp, "UTF-8");
        if (TextUtils.isEmpty(res)) {
            ApiResult<T> result = new ApiResult<>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            return result;
        }

        try {
            JSONObject jsonObject = new JSONObject(res);
            // A missing code reads as 0 and so counts as an error.
            int ret = jsonObject.optInt("code");
            JSONObject json = jsonObject.optJSONObject("data");
            // A missing or non-object data with code 200 falls through to 3004.
            if (json != null || ret != 200) {
                String msg = jsonObject.optString("msg");
                String reqId = jsonObject.optString("reqId");
                if (ret != 200) {
                    ApiResult<T> result = new ApiResult<>();
                    result.setCode(3003);
                    result.setMessage(msg);
                    result.setDetail(String.valueOf(ret));
                    KwLog.logInfo(TAG, StringUtils.format(" reqId:%s msg:%s errorCode:%d", reqId, msg, 3003));
                    return result;
                }
                // Reached only with code 200 and a non-null data object.
                return parseData(json);
            }
        } catch (Exception exception) {
            KwLog.logError(TAG, "parse exception " + exception.getMessage());
        }

        // Reached after a JSON syntax error, any exception, or code 200 without a data object.
        ApiResult<T> result = new ErrorResult<>();
        result.setMessage("解码数据失败");
        result.setCode(3004);
        return result;
    }

    protected abstract ApiResult<T> parseData(JSONObject json);
}
