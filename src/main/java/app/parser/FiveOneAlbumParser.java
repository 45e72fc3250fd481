/*
 * Reads a "data" object holding "total" and a "list" array into a KwList of AlbumInfo, building
 * each entry as a FiveOneAlbumInfo through parseAlbum. Any exception while walking the structure
 * sets code 3004 and a message on the result and leaves its data unset.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.list.request.ListRequest;

public class FiveOneAlbumParser extends BaseJsonParser2<KwList<AlbumInfo>> {

	public FiveOneAlbumParser(ListRequest data) {
	}

	/**
	 * Copies the fields one by one, with missing keys becoming empty strings or 0 through
	 * optString and optInt; "pic" is stored as the cover.
	 */
	private AlbumInfo parseAlbum(JSONObject dataObj) {
		FiveOneAlbumInfo album = new FiveOneAlbumInfo();
		album.setId(dataObj.optString("id"));
		album.setName(dataObj.optString("name"));
		album.setArtist(dataObj.optString("artist"));
		album.setCover(dataObj.optString("pic"));
		album.setGenre(dataObj.optString("genre"));
		album.setMusicCount(dataObj.optInt("musicNum"));
		album.setTag(dataObj.optString("tag"));
		return album;

	}

	@Override
	protected ApiResult<KwList<AlbumInfo>> parseData(JSONObject jsonObj) {
		ApiResult<KwList<AlbumInfo>> apiResult = new ApiResult<KwList<AlbumInfo>>();
		KwList<AlbumInfo> list = new KwList<AlbumInfo>();
		List<AlbumInfo> value = new ArrayList<AlbumInfo>();
		try {
			// A missing "data" object or "list" array makes the next dereference throw, and the
			// catch turns that into code 3004 with no data.
			JSONObject data = jsonObj.optJSONObject("data");
			int total = data.optInt("total");
			list.setTotal(total);
			JSONArray arr = data.optJSONArray("list");
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					// A non-object entry yields null, so parseAlbum throws and the whole list is
					// lost to the 3004 path.
					JSONObject albumObj = arr.optJSONObject(i);
					AlbumInfo album = parseAlbum(albumObj);
					value.add(album);
				}
			}
			list.setList(value);
			apiResult.setData(list);
		} catch (Exception e) {
			e.printStackTrace();
			// 解析异常
			apiResult.setCode(3004);
			apiResult.setMsg("解码数据失败");
		}
		return apiResult;
	}
}
