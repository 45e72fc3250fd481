/*
 * Turns the server's album list into TrackMetaParam items, one per object in data.list, copying
 * each field by the key of the same name with org.json's opt defaults (empty string or 0 when a
 * key is missing). It runs as the parseData step of BaseJsonParser2, so it receives the whole
 * top-level response after its code has been checked as 200. Any exception is logged and the list
 * built so far is returned.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import app.list.request.TrackMetaParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser3 extends BaseJsonParser2<List<TrackMetaParam>> {
    @Override
    protected ApiResult<List<TrackMetaParam>> parseData(JSONObject json) {
        // The list is created before the try so it is returned even when parsing stops partway;
        // entries added before an exception stay in it.
        List<TrackMetaParam> listItem = new ArrayList<TrackMetaParam>();
        try {
            // A missing data object leaves jsonData null, and the next line then throws into the
            // catch, so the result holds an empty list.
            JSONObject jsonData = json.optJSONObject("data");

            JSONArray array = jsonData.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Non-object entries in list are skipped rather than added as empty items.
                    if (object != null) {
                        TrackMetaParam item = new TrackMetaParam();
                        item.setAlbumName(object.optString("albumName"));
                        item.setAlbumId(object.optLong("albumId"));
                        item.setPlayCnt(object.optLong("playCnt"));
                        item.setSongNum(object.optInt("songNum"));
                        item.setStar(object.optInt("star"));
                        item.setPlayCnt(object.optLong("playCnt"));
                        item.setSongTotal(object.optLong("songTotal"));
                        item.setNowTotal(object.optLong("nowTotal"));
                        item.setFinished(object.optInt("finished"));
                        item.setCoverImg(object.optString("coverImg"));
                        item.setTitle(object.optString("title"));
                        item.setKwSuperScriptImg(object.optString("kwSuperScriptImg"));
                        item.setSuperScriptImg(object.optString("superScriptImg"));
                        item.setArtistName(object.optString("artistName"));
                        item.setArtistId(object.optLong("artistId"));
                        item.setVip(object.optInt("vip"));
                        item.setOnline(object.optInt("online"));
                        item.setIsBlock(object.optInt("isBlock"));

                        listItem.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KwLog.logError("PriletraIndexParser", "json error");
        }
        // No code or message is set here, so callers can tell success from failure only by the
        // list contents.
        ApiResult<List<TrackMetaParam>> result = new ApiResult<>();
        result.setData(listItem);
        return result;
    }
}
