/*
 * Maps data.list entries onto PageQueryParam items, using that type only as a holder for a title
 * and a number.
 */
package app.parser;

import app.list.request.PageQueryParam;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rank titles of the children zone: data.list of {id, name}, as PriletraIndexParser reads them.
 */
public class PageQueryParser extends BaseJsonParser2<List<PageQueryParam>> {

    @Override
    protected ApiResult<List<PageQueryParam>> parseData(JSONObject json) {
        List<PageQueryParam> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("list");
        // A missing data object or list gives an empty list, and entries that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                PageQueryParam item = new PageQueryParam();
                item.setText(o.optString("name"));
                // The entry's id is stored through setCount. A missing or non-numeric id reads as
                // 0.
                item.setCount(o.optInt("id"));
                list.add(item);
            }
        }
        ApiResult<List<PageQueryParam>> result = new ApiResult<>();
        result.setData(list);
        return result;
    }
}
