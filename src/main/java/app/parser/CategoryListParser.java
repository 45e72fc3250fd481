/*
 * Maps the "data" array of a JSON response to CategoryInfo items, each with an id, two title
 * strings and a type. A missing or empty array gives an empty list rather than an error.
 */
package app.parser;

import bean.CategoryInfo;
import cn.zenrevik.base.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListParser extends BaseJsonParser2<List<CategoryInfo>> {

	@Override
	protected ApiResult<List<CategoryInfo>> parseData(JSONObject json) {
		ApiResult<List<CategoryInfo>> result = new ApiResult<List<CategoryInfo>>();
		List<CategoryInfo> list = new ArrayList<CategoryInfo>();
		JSONArray jsonArray = json.optJSONArray("data");
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				CategoryInfo mInfo = new CategoryInfo();
				// No try block surrounds this loop, so anything thrown while reading an element
				// propagates out of parseData.
				JSONObject obj = jsonArray.optJSONObject(i);
				mInfo.setId(obj.optInt("id"));
				mInfo.setMtitle(obj.optString("mtitle"));
				mInfo.setStitle(obj.optString("stitle"));
				mInfo.setType(obj.optInt("type"));
				list.add(mInfo);
			}
		}
		result.setData(list);
		return result;
	}

}
