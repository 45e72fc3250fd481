/*
 * Builds a TryInfo from the "data" object of a JSON response. It reads five top-level values as
 * strings and builds a list of TryChildInfo from the nested "list" array. Each child holds text
 * fields plus integer durations, frequency, id and status. A missing or empty "data" leaves the
 * result's data null, and no exceptions are caught because every read uses opt accessors that
 * return defaults.
 */
package app.parser;

import model.TryChildInfo;
import model.TryInfo;
import cn.zenrevik.base.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaySuperParser extends BaseJsonParser2<TryInfo> {

    @Override
    protected ApiResult<TryInfo> parseData(JSONObject json) {
        ApiResult<TryInfo> result = new ApiResult<>();
        JSONObject obj = json.optJSONObject("data");
        TryInfo info = null;
        // The length check treats an empty object like a missing one, so {} gives null data rather
        // than an empty TryInfo.
        if (obj != null && obj.length() > 0) {
            info = new TryInfo();
            // These values are read with optString, so a numeric JSON value arrives as its text;
            // for example 3 becomes "3".
            info.setTryEndPause(obj.optString("tryEndPause"));
            info.setPlayStart(obj.optString("playStart"));
            info.setPlaySuperStart(obj.optString("playSuperStart"));
            info.setPlaySuperSumCount(obj.optString("playSuperSumCount"));
            info.setPlaySuperFrequency(obj.optString("playSuperFrequency"));
            JSONArray jsonArray = obj.optJSONArray("list");
            List<TryChildInfo> list = new ArrayList<>();
            // A missing list array still leaves an empty, non-null list on the TryInfo.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj2 = jsonArray.optJSONObject(i);
                    // Non-object elements are skipped, so the list can be shorter than the array.
                    if (obj2 == null) {
                        continue;
                    }
                    TryChildInfo info2 = new TryChildInfo();
                    info2.setEndTime(obj2.optString("endTime"));
                    info2.setGuideButton(obj2.optString("guideButton"));
                    info2.setGuideText(obj2.optString("guideText"));
                    info2.setName(obj2.optString("name"));
                    info2.setStartTime(obj2.optString("startTime"));
                    info2.setTryText(obj2.optString("tryText"));
                    info2.setTryType(obj2.optString("tryType"));
                    info2.setVersion(obj2.optString("version"));
                    info2.setVersionText(obj2.optString("versionText"));
                    info2.setGuideDuration(obj2.optInt("guideDuration"));
                    info2.setGuideFrequency(obj2.optInt("guideFrequency"));
                    info2.setId(obj2.optInt("id"));
                    info2.setStatus(obj2.optInt("status"));
                    info2.setTryDuration(obj2.optInt("tryDuration"));
                    info2.setTryShowDuration(obj2.optInt("tryShowDuration"));
                    list.add(info2);
                }
            }
            info.setList(list);
        }
        result.setData(info);
        return result;
    }

}
