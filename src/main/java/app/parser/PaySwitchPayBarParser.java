/*
 * Converts the "data" array of a JSON response into a list of PayBarInfo entries. Each entry
 * carries display texts, an icon, id, name, position, status, url, version and weight, and
 * non-object entries are skipped. If an exception is thrown, the result is returned without
 * setData having been called, so callers must handle that case as well as an empty list.
 */
package app.parser;

import model.PayBarInfo;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaySwitchPayBarParser extends BaseJsonParser2<List<PayBarInfo>> {

    @Override
    protected ApiResult<List<PayBarInfo>> parseData(JSONObject json) {
        ApiResult<List<PayBarInfo>> result = new ApiResult<List<PayBarInfo>>();
        try {
            JSONArray jsonArray = json.optJSONArray("data");
            List<PayBarInfo> list = new ArrayList<>();
            // A missing array still produces an empty list, which is set as data.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    PayBarInfo info = new PayBarInfo();
                    info.setBackendText(obj.optString("backendText"));
                    info.setFrontText(obj.optString("frontText"));
                    info.setIcon(obj.optString("icon"));
                    // The id is read as a long and status and weight as ints; the remaining fields
                    // are strings that default to empty when absent.
                    info.setId(obj.optLong("id"));
                    info.setName(obj.optString("name"));
                    info.setPosition(obj.optString("position"));
                    info.setStatus(obj.optInt("status"));
                    info.setUrl(obj.optString("url"));
                    info.setVersion(obj.optString("version"));
                    info.setWeight(obj.optInt("weight"));
                    list.add(info);
                }
            }
            result.setData(list);
        } catch (Exception e) {
            KwLog.logException("PaySwitchPayBarParser", e);
        }
        return result;
    }

}
