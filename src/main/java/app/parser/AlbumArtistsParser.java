/*
 * Turns a JSON response whose "data" field is an array of artist objects into a list of
 * ArtistInfo2, each holding a name, a numeric id and a picture. A missing array, or any throwable
 * raised while reading, yields the error result with code 3005 instead of data.
 */
package app.parser;

import model.ArtistInfo2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumArtistsParser extends BaseJsonParser2<List<ArtistInfo2>>{
	private static final String TAG = "FetchArtistsByAlbumIdParser";

	/**
	 * Builds the failure result used by both failure paths of parseData; it carries a code and a
	 * message but no data.
	 */
	private ApiResult<List<ArtistInfo2>> jsonErrorResult() {
		ApiResult<List<ArtistInfo2>> result = new ApiResult<List<ArtistInfo2>>();
		result.setCode(3005);
		result.setMsg("解析json错误");
		return result;
	}
	
	@Override
	protected ApiResult<List<ArtistInfo2>> parseData(JSONObject json) {
		KwLog.logInfo(TAG, "json : " + json);
		try {
			JSONArray artists = json.optJSONArray("data");
			// A present but empty array still succeeds with an empty list; only an absent or
			// non-array "data" falls through to the error result.
			if (artists != null) {
				List<ArtistInfo2> list = new ArrayList<ArtistInfo2>();
				for (int i = 0; i< artists.length(); i++) {
					JSONObject artist = artists.optJSONObject(i);
					// Non-object elements are skipped, so the list can be shorter than the array.
					if (artist != null) {
						ArtistInfo2 info = new ArtistInfo2();
						String name = artist.optString("artistName");
						int id = artist.optInt("artistID");
						String pic = artist.optString("artistPic");
						info.setName(name);
						info.setId(id);
						info.setPic(pic);
						list.add(info);
					}
				}
				ApiResult<List<ArtistInfo2>> result = new ApiResult<List<ArtistInfo2>>();
				result.setData(list);
				return result;
			}
			KwLog.logWarn(TAG, "artists is null ");
		} catch (Throwable throwable) {
			KwLog.logErrorWithThrowable(TAG, "parse error 2 ", throwable);
		}
		return jsonErrorResult();
	}

}
