/*
 * Reads the "data" field, whether JSON text or a nested object, and maps its "list" array into
 * VipSongListInfo items, together with the "total" count, in a KwList. Any exception is printed
 * and leaves the KwList without its list.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.list.request.ListRequest;

public class VipSongListParser extends BaseJsonParser2<KwList<VipSongListInfo>>{

	public VipSongListParser(ListRequest data) {}

	@Override
	protected ApiResult<KwList<VipSongListInfo>> parseData(final JSONObject data) {
		KwList<VipSongListInfo> musicList = new KwList<VipSongListInfo>();
		try {
			int total;
			// optString returns the text of a nested object, so parsing it again works for both
			// shapes; a missing field gives "" and the parse throws.
			String json = data.optString("data");
			JSONObject dataObj = new JSONObject(json);
			JSONArray dataList = dataObj.optJSONArray("list");
			total = dataObj.optInt("total");
			musicList.setTotal(total);
			VipSongListInfo ri = null;
			List<VipSongListInfo> music_data = new ArrayList<VipSongListInfo>();
			// A response without "list" makes this call throw after the total is set, so the
			// result then holds only the total.
			for (int i = 0; i < dataList.length(); i++) {
				ri = new VipSongListInfo();
				JSONObject ii = dataList.optJSONObject(i);
				// The keys here are lower-case "musicnum" and "abstime", unlike the "musicNum"
				// read by the album parsers.
				ri.setMusicNum(ii.optLong("musicnum"));
				ri.setTag(ii.optString("tag"));
				ri.setAbsTime(ii.optLong("abstime"));
				ri.setType(ii.optString("type"));
				ri.setId(ii.optLong("id"));
				ri.setPic(ii.optString("pic"));
				ri.setTitle(ii.optString("title"));
				music_data.add(ri);
			}
			musicList.setList(music_data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<KwList<VipSongListInfo>> res = new ApiResult<KwList<VipSongListInfo>>();
		res.setData(musicList);
		return res;
	}
}
