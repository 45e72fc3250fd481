/*
 * Turns data.rankData into TrackSummaryParam items carrying a name, counts, an image, and the
 * album id and star flag from route.params. It runs as BaseJsonParser2's parseData on the whole
 * top-level response. Any exception is logged and ends the parse with the items built so far.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import app.list.request.TrackSummaryParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankListParser extends BaseJsonParser2<List<TrackSummaryParam>> {
    @Override
    protected ApiResult<List<TrackSummaryParam>> parseData(JSONObject json) {
        List<TrackSummaryParam> listItem = new ArrayList<TrackSummaryParam>();
        try {
            // Without a data object the next line throws and the result holds an empty list.
            JSONObject jsonData = json.optJSONObject("data");

            JSONArray array = jsonData.optJSONArray("rankData");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Non-object entries are skipped.
                    if (object != null) {
                        TrackSummaryParam item = new TrackSummaryParam();
                        // Every item gets the same data.total, read again from the top-level json
                        // on each pass.
                        item.setTotal(json.optJSONObject("data").optLong("total"));
                        item.setName(object.optString("name"));
                        item.setPlayNum(object.optInt("playNum"));
                        item.setSongNum(object.optInt("songNum"));
                        item.setImg(object.optString("img"));
                        item.setType(object.optInt(""));
                        // An entry without route.params keeps albumId and isStar at 0.
                        JSONObject route = object.optJSONObject("route");
                        JSONObject params = route != null ? route.optJSONObject("params") : null;
                        if (params != null) {
                            item.setAlbumId(params.optLong("albumId"));
                            item.setIsStar(params.optInt("isstar"));
                        }

                        listItem.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KwLog.logError("PriletraIndexParser", "json error");
        }
        // No code is set; the list alone carries the outcome.
        ApiResult<List<TrackSummaryParam>> result = new ApiResult<>();
        result.setData(listItem);
        return result;
    }
}
