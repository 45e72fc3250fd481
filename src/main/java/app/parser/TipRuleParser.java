/*
 * Maps each object in the top-level "data" array to a TipRule, copying eight fields with optInt
 * and optString defaults of 0 or an empty string. Exceptions are not caught here.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

import model.TipRule;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipRuleParser extends BaseJsonParser2<List<TipRule>> {

	@Override
	protected ApiResult<List<TipRule>> parseData(JSONObject jsonObj) {
		ApiResult<List<TipRule>> apiResult = new ApiResult<List<TipRule>>();
		List<TipRule> data = new ArrayList<TipRule>();
		JSONArray dataList = jsonObj.optJSONArray("data");
		// A missing or empty array gives an empty list rather than null.
		if (dataList != null && dataList.length() > 0) {
			JSONObject j;
			for (int i = 0; i < dataList.length(); i++) {
				// Each entry must be an object; a non-object gives null, and the next call throws
				// out of parseData.
				j = dataList.optJSONObject(i);
				TipRule tipRule = new TipRule();
				tipRule.setDuration(j.optInt("duration"));
				tipRule.setId(j.optInt("id"));
				tipRule.setMaxTip(j.optInt("maxTip"));
				tipRule.setName(j.optString("name"));
				tipRule.setScene(j.optString("scene"));
				tipRule.setStatus(j.optInt("status"));
				tipRule.setThreshold(j.optInt("threshold"));
				tipRule.setUrl(j.optString("url"));
				data.add(tipRule);
			}
		}
		apiResult.setData(data);
		return apiResult;
	}
}
