/*
 * Parses one page of song lists. The "data" value is parsed as its own JSON object, "total" sets
 * the page total, and each "list" entry becomes a SongListInfo with picture, id, text, counts,
 * title, tag, time and category. Exceptions are printed and swallowed, and the page is always
 * returned.
 */
package app.parser;

import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListPageParser extends BaseJsonParser2<KwList<SongListInfo>> {

    public SongListPageParser(ListRequest source) {
    }

    @Override
    protected ApiResult<KwList<SongListInfo>> parseData(JSONObject json) {
        KwList<SongListInfo> songPagedList = new KwList<>();

        List<SongListInfo> songListInfos = new ArrayList<>();

        try {
            String data = json.optString("data");
            JSONObject dataJSONObject = new JSONObject(data);

            // This starts as null so that a missing "list" leaves it null, which then skips
            // setList.
            JSONArray listArray = null;

            // The total is set before the list is checked, so a response without "list" still
            // carries its total.
            songPagedList.setTotal(dataJSONObject.optInt("total"));
            listArray = dataJSONObject.optJSONArray("list");

            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    // A non-object element gives null, and the next optString throws. Then the
                    // catch runs and setList below is never reached.
                    JSONObject object = listArray.optJSONObject(i);
                    SongListInfo songListInfo = new SongListInfo();

                    songListInfo.setImageUrl(object.optString("pic"));
                    // The numeric id is stored as a string; a missing id becomes "0".
                    songListInfo.setId(object.optLong("id") + "");
                    songListInfo.setInfo(object.optString("info"));
                    songListInfo.setPlayCount(object.optInt("playNum"));
                    songListInfo.setMusicCount(object.optInt("musicnum"));
                    songListInfo.setName(object.optString("title"));
                    songListInfo.setTag(object.optString("tag"));
                    songListInfo.setAbsTime(object.optLong("abstime"));
                    songListInfo.setCategoryId(object.optString("categoryId"));
                    songListInfo.setCategoryName(object.optString("categoryName"));
                    songListInfos.add(songListInfo);
                }

                // The list is attached only after the whole array has been read without error, so
                // a failure partway through leaves the page without a list.
                songPagedList.setList(songListInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<SongListInfo>> result = new ApiResult<>();
        result.setData(songPagedList);
        return result;
    }

}
