/*
 * Parses a radio list from data.list into RadioItem objects holding only a name and picture.
 * parseData first copies the server's code and message into the result, then overrides the code
 * with 1002 when data or list is missing or empty, or with 3004 on an exception. On success the
 * result code stays at the server's 200.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import app.list.request.RadioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import radio.RadioItem;

public class RadioInfoParser2 extends BaseJsonParser2<List<RadioItem>> {

    /**
     * The request is accepted but neither stored nor used.
     */
    public RadioInfoParser2(RadioRequest request) {
    }

    protected static RadioItem parseRadioItem(JSONObject object) {
        RadioItem item = new RadioItem();

        item.setName(object.optString("name"));
        item.setPic(object.optString("pic"));

        return item;
    }

    @Override
    protected ApiResult<List<RadioItem>> parseData(JSONObject json) {
        KwLog.logDebug("RadiosInfoParser", "parse: " + json.toString());

        ApiResult<List<RadioItem>> result = new ApiResult<List<RadioItem>>();

        try {
            // When reached through BaseJsonParser2 this code has already been checked as 200, so
            // the early return below applies only to direct calls.
            int ret = json.optInt("code");
            String msg = json.optString("msg");

            result.setCode(ret);
            result.setMessage(msg);

            if (ret != 200) {  // success
                KwLog.logError("RadiosInfoParser", "parse fail! code: " + ret);
                result.setDetail("code is not success!");
                return result;
            }

            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData == null) {
                result.setCode(1002);
                result.setDetail("data is null!");
                return result;
            }

            JSONArray array = jsonData.optJSONArray("list");
            // Created before the empty check but attached only after every entry parses.
            List<RadioItem> listNaviCategory = new ArrayList<RadioItem>();

            if (array == null || array.length() == 0) {
                result.setCode(1002);
                result.setDetail("list is empty!");
                return result;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // A non-object entry passes null to parseRadioItem, which throws, and the catch
                // then returns 3004 with no data.
                listNaviCategory.add(parseRadioItem(object));
            }
            result.setData(listNaviCategory);
            KwLog.logInfo("RadiosInfoParser", "parse success! size: " + listNaviCategory.size());

        } catch (Exception e) {
            KwLog.logError("RadiosInfoParser", "parse exception " + e.getMessage());
            result.setCode(3004);
            // The exception text is appended to the message.
            result.setMessage("解析json错误" + e.getMessage());
        }

        return result;
    }

}
