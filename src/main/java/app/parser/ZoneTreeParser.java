/*
 * Builds a two-level zone tree from the top-level "data" array. Each entry becomes a ZoneInfo, and
 * when its haveChild value is positive, its "childList" entries become child ZoneInfo objects.
 * Only one level of children is read; a child's own haveChild is stored, but its children are not
 * followed.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ZoneInfo;

import java.util.ArrayList;
import java.util.List;

import app.list.request.EmptyListRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneTreeParser extends BaseJsonParser2<List<ZoneInfo>> {

	public ZoneTreeParser(EmptyListRequest data) {	}

	@Override
	protected ApiResult<List<ZoneInfo>> parseData(JSONObject jsonObj) {
		ApiResult<List<ZoneInfo>> apiResult = new ApiResult<List<ZoneInfo>>();
		new Music();
		List<ZoneInfo> data = new ArrayList<ZoneInfo>();
		try {
			JSONArray dataList = jsonObj.optJSONArray("data");
			// A missing "data" array makes this call throw; the catch prints it and an empty list
			// is returned.
			if (dataList.length() > 0) {

				JSONObject ii = null;
				for (int i = 0; i < dataList.length(); i++) {
					ii = dataList.optJSONObject(i);
					ZoneInfo z = new ZoneInfo();
					int haveChild = ii.optInt("haveChild");
					String name = ii.optString("name");
					// Top-level ids are read with optLong, while child ids below use optInt.
					long zoneId = ii.optLong("zone_id");
					z.setHaveChild(haveChild);
					z.setName(name);
					z.setZoneId(zoneId);
					// Any value above 0 triggers reading childList; 0 or a missing key leaves the
					// child list unset.
					if (haveChild > 0) {
						JSONArray childList = ii.optJSONArray("childList");
						// A positive haveChild without a childList makes this throw; zones added
						// earlier are kept and the later ones are lost.
						if (childList.length() > 0) {
							List<ZoneInfo> infoList = new ArrayList<ZoneInfo>();
							for (int j = 0; j < childList.length(); j++) {
								ZoneInfo zoneInfo = new ZoneInfo();
								JSONObject jj = childList.optJSONObject(j);
								int jjHaveChild = jj.optInt("haveChild");
								String jjName = jj.optString("name");
								int jjzoneId = jj.optInt("zone_id");
								zoneInfo.setZoneId(jjzoneId);
								zoneInfo.setName(jjName);
								zoneInfo.setHaveChild(jjHaveChild);
								infoList.add(zoneInfo);
							}
							z.setChildList(infoList);
						}
					}
					// A zone is added only after its children are read, so an exception among the
					// children drops that zone entirely.
					data.add(z);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiResult.setData(data);
		return apiResult;
	}
}
