/*
 * Reads one RadioInfo that holds only a name and a pic. parseData checks the top-level "code"
 * itself and copies the server's code and message into the result when it is not 200. Otherwise
 * the "data" field, read as text and parsed again, is mapped by parseRadioInfo and the result code
 * is set to 0.
 */
package app.parser;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import app.list.request.RadioRequest2;

public class RadioInfoParser extends BaseJsonParser2<RadioInfo>
{

    public RadioInfoParser(RadioRequest2 req) {
    }

    /**
     * Missing keys become empty strings through optString.
     */
    protected static RadioInfo parseRadioInfo(JSONObject obj)
    {
        RadioInfo radioInfo = new RadioInfo();
        String name = obj.optString("name");
        String pic = obj.optString("pic");

        radioInfo.setName(name);
        radioInfo.setPic(pic);
        return radioInfo;
    }

    @Override
    protected ApiResult<RadioInfo> parseData(JSONObject jsonObj)
    {
        AppLog.logDebug("RadioInfoParser", "parse: " + jsonObj.toString());
        ApiResult<RadioInfo> res = new ApiResult<RadioInfo>();
        try {
            int code = jsonObj.optInt("code");
            String msg = jsonObj.optString("msg");
            // The server's code is kept rather than replaced; a missing code is read as 0 and also
            // takes this path.
            if (code != 200)
            {
                res.setCode(code);
                res.setMsg(msg);
                res.setReqId("code: " + code);
                AppLog.logError("RadioInfoParser", "code: " + code);
                return res;
            }

            String json = jsonObj.optString("data");
            // optString gives "" when "data" is missing, which sets 3004 without attempting a
            // parse.
            if (TextUtils.isEmpty(json)) {
                res.setMsg("data数据为空");
                res.setCode(3004);
            } else {
                JSONObject data = new JSONObject(json);
                RadioInfo info = parseRadioInfo(data);
                res.setData(info);
                // Success is marked with 0 in the result, not with the 200 from the server body.
                res.setCode(0);
            }
        } catch (Exception e) {
            AppLog.logError("RadioInfoParser", "parse exception " + e.getMessage());
            // Malformed "data" text ends here, with code 3004 and the exception message appended
            // to msg.
            res.setCode(3004);
            res.setMsg("解析json错误" + e.getMessage());
        }
        return res;
    }
}
