/*
 * Turns the "list" array inside the "data" object into ItemQueryParam items, with "name" as the
 * text and the numeric "id" passed to setCount. Non-object entries are skipped, and the result
 * holds whatever items were read before any exception.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.AppLog;
import app.list.request.ItemQueryParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriletraIndexParser extends BaseJsonParser2<List<ItemQueryParam>> {

	@Override
	protected ApiResult<List<ItemQueryParam>> parseData(JSONObject jsonObj) {
		List<ItemQueryParam> list = new ArrayList<ItemQueryParam>();
		
		try {
			JSONObject dataObj = jsonObj.optJSONObject("data");
			// A missing "data" object makes this call throw; the catch logs it and an empty list
			// is returned.
			JSONArray dataList = dataObj.optJSONArray("list");
			if (dataList != null) {
				for (int i = 0; i < dataList.length(); i++) {
					JSONObject obj = dataList.optJSONObject(i);
					if (obj != null) {

						ItemQueryParam item = new ItemQueryParam();
						item.setText(obj.optString("name"));
						// optInt gives 0 when "id" is absent or not numeric.
						item.setCount(obj.optInt("id"));
						list.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logError("PriletraIndexParser", "json error");
		}

		ApiResult<List<ItemQueryParam>> res = new ApiResult<List<ItemQueryParam>>();
		res.setData(list);
		return res;
	}
}
