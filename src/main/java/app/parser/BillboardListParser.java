/*
 * Builds the chart groups of the chart overview. Each object in data.list becomes a
 * BillboardInfoV2 holding its name and the charts that BillboardParser.parseCharts reads from that
 * object's own list.
 */
package app.parser;

import app.list.request.BillboardListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All charts in their groups: data.list of {name, list: charts}.
 */
public class BillboardListParser extends BaseJsonParser2<List<BillboardInfoV2>> {

    public BillboardListParser(BillboardListRequest request) {
    }

    @Override
    protected ApiResult<List<BillboardInfoV2>> parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A missing data object or list leaves array null. The loop then adds nothing, so the
        // result is an empty list, never an error code.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        List<BillboardInfoV2> groups = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not objects are skipped, so there can be fewer groups than
            // array.length().
            if (o != null) {
                BillboardInfoV2 group = new BillboardInfoV2();
                group.setName(o.optString("name"));
                // A group without its own list gets an empty chart list, since parseCharts accepts
                // null.
                group.setBillboardList(BillboardParser.parseCharts(o.optJSONArray("list")));
                groups.add(group);
            }
        }
        ApiResult<List<BillboardInfoV2>> result = new ApiResult<>();
        result.setData(groups);
        return result;
    }
}
