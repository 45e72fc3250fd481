/*
 * Reads purchased albums: "data" holds "total" and an "albumList" array, and parseAlbum maps each
 * entry to an AlbumInfo marked payable. A missing "data" object returns a KwList with neither
 * total nor list set.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.list.request.ListRequest;

public class PurchasedAlbumParser extends BaseJsonParser2<KwList<AlbumInfo>> {

	public PurchasedAlbumParser(ListRequest data) {
	}

	/**
	 * The opt getters turn missing keys into "" or 0, so every field is set even when the server
	 * omits it.
	 */
	private static AlbumInfo parseAlbum(JSONObject dataObj) {
		AlbumInfo album = new AlbumInfo();
		album.setArtist(dataObj.optString("artist"));
		album.setReleaseDate(dataObj.optString("releaseDate"));
		album.setName(dataObj.optString("name"));
		album.setArtistId(dataObj.optLong("artistId"));
		album.setPic(dataObj.optString("pic"));
		album.setPic120(dataObj.optString("pic120"));
		album.setPic300(dataObj.optString("pic300"));
		album.setPic500(dataObj.optString("pic500"));
		album.setPic700(dataObj.optString("pic700"));
		// Only an isStar value of exactly 1 counts as starred; a missing key defaults to 0, which
		// is not starred.
		album.setStar(dataObj.optInt("isStar", 0) == 1 ? true : false);
		// The id is read as a long and turned back into text, so a missing or non-numeric id
		// becomes "0".
		album.setId(String.valueOf(dataObj.optLong("id")));
		album.setMusicNum(dataObj.optString("musicNum"));
		// Every album from this list is marked payable, whatever the JSON says.
		album.setPayable(true);
		return album;
	}

	@Override
	protected ApiResult<KwList<AlbumInfo>> parseData(JSONObject jsonObj) {
		KwList<AlbumInfo> list = new KwList<AlbumInfo>();
		try {
			AppLog.logInfo("PurchasedListParser", "data:" + jsonObj.toString());
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				int total = dataObj.optInt("total");
				list.setTotal(total);
				JSONArray arr = dataObj.optJSONArray("albumList");
				List<AlbumInfo> data = new ArrayList<AlbumInfo>();
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						// A non-object entry passes null to parseAlbum, which throws; setList runs
						// only after the loop, so the list is then left unset while the total
						// stays.
						AlbumInfo album = parseAlbum(arr.optJSONObject(i));
						data.add(album);
					}
				}
				list.setList(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiResult<KwList<AlbumInfo>> result = new ApiResult<KwList<AlbumInfo>>();
		result.setData(list);
		return result;
	}

}
