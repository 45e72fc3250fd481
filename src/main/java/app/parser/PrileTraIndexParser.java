/*
 * Reads three VIP display strings from a response whose "data" field holds a JSON string. Any
 * failure is printed and logged, and an info object is still returned with whatever fields were
 * set.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import priletra.PrileTraIndexInfo;

import org.json.JSONObject;

public class PrileTraIndexParser extends BaseJsonParser2<PrileTraIndexInfo> {

	@Override
	protected ApiResult<PrileTraIndexInfo> parseData(JSONObject json) {
		PrileTraIndexInfo info  = new PrileTraIndexInfo();
		try{
			String dataStr=json.optString("data");
			 // A missing "data" gives an empty string here, which the JSONObject constructor
			 // rejects, so all three fields are left unset.
			 JSONObject dataJO=new JSONObject(dataStr);
			 info.setVipIcon(dataJO.optString("vipIcon"));
			 info.setVipSlogon(dataJO.optString("vipSlogon"));
			 info.setVipName(dataJO.optString("vipName"));
		}catch (Exception e) {
			e.printStackTrace();
			KwLog.logError("PriletraIndexParser", "json error");
		}
		ApiResult<PrileTraIndexInfo> apiResult = new ApiResult<PrileTraIndexInfo>();
		apiResult.setData(info);
		return apiResult;
	}

}
