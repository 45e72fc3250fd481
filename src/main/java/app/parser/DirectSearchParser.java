/*
 * Turns each object of data.list into a SearchDirectInfo, keeping the answer's order. When data or
 * its list is absent, the result is an empty list rather than an error.
 */
package app.parser;

import app.list.request.DirectSearchParam;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct hits of a search: data.list of {id, name, pic, type, musicCount, albumCount, mvCount}.
 */
public class DirectSearchParser extends BaseJsonParser2<List<SearchDirectInfo>> {

    public DirectSearchParser(DirectSearchParam request) {
    }

    @Override
    protected ApiResult<List<SearchDirectInfo>> parseData(JSONObject json) {
        ApiResult<List<SearchDirectInfo>> result = new ApiResult<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("list");
        List<SearchDirectInfo> hits = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not objects are skipped. For example, a list [obj, 5, obj] yields
            // two hits.
            if (o == null) {
                continue;
            }
            SearchDirectInfo info = new SearchDirectInfo();
            info.setId(o.optLong("id"));
            info.setName(o.optString("name"));
            info.setImageUrl(o.optString("pic"));
            // The type stays the raw string from the answer, or "" when the key is missing.
            info.setType(o.optString("type"));
            // Counts missing from an entry, or not numeric, read as 0.
            info.setMusicCount(o.optInt("musicCount"));
            info.setAlbumCount(o.optInt("albumCount"));
            info.setMvCount(o.optInt("mvCount"));
            hits.add(info);
        }
        result.setData(hits);
        return result;
    }
}
