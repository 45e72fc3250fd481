/*
 * Turns the "config" array inside "data" into StrongLoginInfo entries. Each entry takes its own
 * type, counts, cycle, scope, update time, audio URL and MD5, text, skip URL and id. The
 * response's top-level "curTime" is copied onto every entry, so all entries share the server time
 * of one response. The data is always a list, empty on failure. Only a non-empty config marks the
 * result as not empty.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.StrongLoginInfo;
import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrongLoginParser extends BaseJsonParser2<List<StrongLoginInfo>> {
    @Override
    protected ApiResult<List<StrongLoginInfo>> parseData(JSONObject jSONObject) {
        ApiResult<List<StrongLoginInfo>> result=new ApiResult<>();
        List<StrongLoginInfo> strongLoginList = new ArrayList<>();
        try {
            JSONObject data = jSONObject.optJSONObject("data");
            // Calling toString on a missing "data" throws, which sends control to the catch and
            // returns an empty list.
            KwLog.logInfo("TAG","StrongLoginParser data:" + data.toString());
            // "curTime" is read from the outer object, not from "data".
            long curTime = jSONObject.optLong("curTime");
            JSONArray array = data.optJSONArray("config");
            // Returns early with an empty list; setEmpty(false) is only reached further down, so
            // this path leaves the result's empty flag unchanged.
            if (array == null || array.length() == 0) {
                result.setData(strongLoginList);
                return result;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                StrongLoginInfo strongLoginInfo = new StrongLoginInfo();
                strongLoginInfo.type = jo.optInt("type");
                strongLoginInfo.num = jo.optInt("num");
                strongLoginInfo.cycle = jo.optInt("cycle");
                // The scope is read from the key "scop" as spelled.
                strongLoginInfo.scope = jo.optInt("scop");
                strongLoginInfo.updateTime = jo.optLong("updateTime");
                strongLoginInfo.audioUrl = jo.optString("audioUrl");
                strongLoginInfo.audioMd5 = jo.optString("audioMD5");
                strongLoginInfo.content = jo.optString("content");
                strongLoginInfo.skipUrl = jo.optString("skipUrl");
                strongLoginInfo.curTime = curTime;
                long activateStartDay = jo.optLong("activateStartDay");
                long activateEndDay = jo.optLong("activateEndDay");
                strongLoginInfo.id = jo.optLong("id");
                strongLoginList.add(strongLoginInfo);

            }
            // Reached only when config held at least one entry and every entry parsed.
            result.setEmpty(false);
            result.setData(strongLoginList);

        } catch (Exception e) {
            e.printStackTrace();
            KwLog.logError("StrongLoginParser", "json error");
            // The data is set to whatever entries were added before the error, so callers never
            // get a null list.
            result.setData(strongLoginList);
        }
        return result;
    }
}
