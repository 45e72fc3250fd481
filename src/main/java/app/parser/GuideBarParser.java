/*
 * Turns the data array of a response into GuideBarData entries, filling missing keys with empty
 * strings or the class's default target role. It sets explicit result codes: 1003 when the input
 * or the data array is missing, 0 once an entry parses, and 3102 when an exception occurs. The
 * list gathered so far is attached in every case except the two 1003 returns.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideBarParser extends BaseJsonParser2<List<GuideBarData>> {

    @Override
    protected ApiResult<List<GuideBarData>> parseData(JSONObject json) {
        ApiResult<List<GuideBarData>> result = new ApiResult<>();

        if (json == null) {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setDetail("json is null");
            KwLog.logWarn("GuideBarParser", "json is null");
            return result;
        }

        List<GuideBarData> guideBarDataList = new ArrayList<>();
        try {
            // The -1 default marks a missing code in the detail text; when reached through
            // BaseJsonParser2 the code has already been checked as 200.
            long code = json.optLong("code", -1);
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray == null) {
                String reqId = json.optString("reqId", "");
                result.setCode(1003);
                result.setMessage("服务器返回数据异常");
                result.setDetail("JSONArray is null, resultCode: " + code + ", reqId: " + reqId);
                KwLog.logError("GuideBarParser", "JSONArray is null, resultCode: " + code + ", reqId: " + reqId + "\r\n json = " + json);
                return result;
            }

            for (int index = 0; index < jsonArray.length(); index++) {
                GuideBarData guideBarData = new GuideBarData();
                // Null entries are skipped; if every entry is null or the array is empty, no
                // success code is set.
                JSONObject dataJson = jsonArray.optJSONObject(index);
                if(dataJson != null){
                    guideBarData.setTargetUserRole(dataJson.optInt("targetUserRole",GuideBarData.DEFAULT_TARGET_USER_ROLE));
                    guideBarData.setIconFilepath(dataJson.optString("iconFilepath",""));
                    guideBarData.setPromptMessage(dataJson.optString("promptMessage",""));
                    guideBarData.setButtonText(dataJson.optString("buttonText",""));
                    guideBarData.setPopupImagePath(dataJson.optString("popupImagePath",""));
                    guideBarData.setRedirectUrl(dataJson.optString("redirectUrl",""));
                    guideBarDataList.add(guideBarData);

                    // Set with the same values for each parsed entry, so success is recorded as
                    // soon as one entry parses.
                    result.setCode(0);
                    result.setMessage("success");
                    result.setDetail("parse success, json = " + json);
                }
            }
        } catch (Exception e) {
            // Replaces any success code set earlier, while the entries parsed before the exception
            // are still attached below.
            result.setCode(3102);
            result.setMessage("解析异常");
            result.setDetail("json parse error, json = " + json);
            KwLog.logErrorWithThrowable("GuideBarParser", "json parse error, json = " + json + "\r\n stackTrace : " , e);
        }

        result.setData(guideBarDataList);
        return result;
    }
}
