/*
 * Parses a radio list into a KwList of RadioInfo from data.total and data.radioList, keeping each
 * id both as text and as the number StringUtils.toNumber gives for it. The data value is read as
 * text and reparsed, so it works whether the server sends an object or a JSON string. No result
 * code is set on any path.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.StringUtils;

import app.list.request.ListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListParser extends BaseJsonParser2<KwList<RadioInfo>> {

    /**
     * The request is accepted but neither stored nor used.
     */
    public RadioListParser(ListRequest request) {
    }

    @Override
    protected ApiResult<KwList<RadioInfo>> parseData(JSONObject json) {
        KwList<RadioInfo> radioList = new KwList<>();
        try {

            String data = json.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            radioList.setTotal(jsonObject.optInt("total"));
            JSONArray array = jsonObject.optJSONArray("radioList");
            List<RadioInfo> list = new ArrayList<RadioInfo>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Non-object entries are skipped.
                    if (object != null) {
                        RadioInfo radioInfo = new RadioInfo();
                        String radioId = object.optString("id");
                        radioInfo.setId(radioId);
                        radioInfo.setNumericId(StringUtils.toNumber(radioId));
                        radioInfo.setImg(object.optString("img"));
                        radioInfo.setName(object.optString("name"));
                        list.add(radioInfo);
                    }
                }
            }
            // Set only after the loop, so an exception can leave the total filled but the list
            // unset.
            radioList.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<RadioInfo>> result = new ApiResult<>();
        result.setData(radioList);
        return result;
    }


}
