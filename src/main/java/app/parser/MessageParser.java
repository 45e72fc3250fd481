/*
 * Returns the response's "msg" text as the data. It gives "null json" when no JSON object is
 * given, and "" when the key is missing.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public final class MessageParser extends BaseJsonParser2<String> {
    @Override
    protected ApiResult<String> parseData(JSONObject json) {
        ApiResult<String> result = new ApiResult<>();
        String message = "null json";
        if (json != null) {
            String msg = json.optString("msg");
            if (msg != null)
                message = msg;
        }
        result.setData(message);
        return result;
    }
}
