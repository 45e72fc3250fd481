/*
 * Reads purchased songs: "data" holds "total" and a "list" array, and every entry goes through
 * SingleMusicParser.parseMusic, whatever keys it has. No paid-only filtering is applied.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.AppLog;

import java.util.ArrayList;
import java.util.List;

import app.login.SingleMusicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.list.request.ListRequest;

public class PurchasedMusicParser extends BaseJsonParser2<KwList<Music>> {

	public PurchasedMusicParser(ListRequest data) {
	}

	@Override
	protected ApiResult<KwList<Music>> parseData(JSONObject jsonObj) {
		KwList<Music> list = new KwList<Music>();
		try {
			AppLog.logInfo("PurchasedListParser", "data:" + jsonObj.toString());
			// Without a "data" object the returned KwList has neither total nor list set.
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				int total = dataObj.optInt("total");
				list.setTotal(total);
				JSONArray arr = dataObj.optJSONArray("list");
				List<Music> data = new ArrayList<Music>();
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						// Results are added without a null check, and the list is set only once
						// the loop finishes, so an exception partway through leaves it unset.
						Music music = SingleMusicParser.parseMusic(arr.optJSONObject(i));
						data.add(music);
					}
				}
				list.setList(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<KwList<Music>> result = new ApiResult<KwList<Music>>();
		result.setData(list);
		return result;
	}

	
}
