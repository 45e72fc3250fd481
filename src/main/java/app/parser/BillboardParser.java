/*
 * Reads charts into BillboardInfo items. parseCharts is package-visible and static so that
 * BillboardListParser can reuse it for each group's list.
 */
package app.parser;

import app.list.request.BillboardListRequest2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Charts: data.list of {id, name, pic}.
 */
public class BillboardParser extends BaseJsonParser2<List<BillboardInfo>> {

    public BillboardParser(BillboardListRequest2 request) {
    }

    /**
     * Accepts a null array and returns an empty list. Entries that are not objects are dropped,
     * and a missing id, name or pic becomes 0 or "".
     */
    static List<BillboardInfo> parseCharts(JSONArray array) {
        List<BillboardInfo> charts = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                BillboardInfo chart = new BillboardInfo();
                chart.setId(o.optLong("id"));
                chart.setName(o.optString("name"));
                chart.setImageUrl(o.optString("pic"));
                charts.add(chart);
            }
        }
        return charts;
    }

    @Override
    protected ApiResult<List<BillboardInfo>> parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        ApiResult<List<BillboardInfo>> result = new ApiResult<>();
        // No data object or no list gives an empty list, with no error code set.
        result.setData(parseCharts(data == null ? null : data.optJSONArray("list")));
        return result;
    }
}
