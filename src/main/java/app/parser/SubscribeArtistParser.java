/*
 * Logs the response and reports success as a boolean. The data is true only when the top-level
 * "code" equals 200, and "msg" is copied as the message.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONObject;

public class SubscribeArtistParser extends BaseJsonParser2<Boolean> {

    @Override
    protected ApiResult<Boolean> parseData(JSONObject json) {
        KwLog.logInfo("SubscribeArtistParser", "json:" + json.toString());
        ApiResult<Boolean> apiResult = new ApiResult<>();

        // Any other code, and a missing code (which reads as 0), gives false.
        apiResult.setData(json.optInt("code")==200);
        apiResult.setMsg(json.optString("msg"));

        return apiResult;
    }

}
