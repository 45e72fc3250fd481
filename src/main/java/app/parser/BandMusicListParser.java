/*
 * Builds a KwList of Music from a response whose "data" field holds "musiclist" and "total". Each
 * entry goes to SingleMusicParser: to parseApiMusic when it has a "musicSize" key, and to
 * parseMusic otherwise. When the ListRequest given to the constructor has the Filter type,
 * paid-only songs are dropped from the list.
 */
package app.parser;

import app.list.request.ListRequest;
import app.login.SingleMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乐队列表
 */
public class BandMusicListParser extends BaseJsonParser2<KwList<Music>> {

	/**
	 * Request whose filter type parseData reads to decide whether paid-only songs are kept.
	 */
	ListRequest filter;

	public BandMusicListParser(ListRequest filter) {
		// The constructor changes the caller's request object itself. A null filter works only
		// when filtering is disabled, because this branch dereferences it.
		if(AppUtils.isFilterEnabled()){
			filter.setFilterType(FetchSongLitMusicType.Filter.getValue());
		}
		this.filter = filter;
	}

	@Override
	protected ApiResult<KwList<Music>> parseData(JSONObject data) {

		KwList<Music> musicList = new KwList<Music>();

		try {
			// The "data" value is read as text and parsed again, which works for a nested object
			// because optString returns its JSON text. A missing field gives an empty string, so
			// the parse throws and the list stays unset.
			String json = data.optString("data");
			boolean filterSongs = filter != null &&  filter.getFilterType() == FetchSongLitMusicType.Filter.getValue();
			AppLog.logInfo("BandMusicListParser"," json:" + json);
			JSONObject dataObj = new JSONObject(json);
			JSONArray dataList = dataObj.optJSONArray("musiclist");
			// The total comes from the server, not from the number of songs kept, so with
			// filtering the total can exceed the list size.
			int total = dataObj.optInt("total");
			musicList.setTotal(total);
			List<Music> music_data = new ArrayList<Music>();
			Music ri = null;
			if (dataList != null){
				JSONObject ii = null;
				int dataList_offset = dataList.length();
				for (int i = 0;i < dataList_offset;i++) {
					ii = dataList.optJSONObject(i);
					if (ii != null) {
						if (!ii.has("musicSize")) {
							ri = SingleMusicParser.parseMusic(ii);
						}else {
							ri = SingleMusicParser.parseApiMusic(ii);
						}
						boolean shouldFilter = ri.isPaidOnly() && filterSongs;
						if(!shouldFilter){
							music_data.add(ri);
						}
					}
				}
			}
			musicList.setList(music_data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Code and msg keep ApiResult's defaults; even after an exception the result still carries
		// musicList.
		ApiResult<KwList<Music>> res = new ApiResult<KwList<Music>>();
		res.setData(musicList);
		return res;
	}

}
