/*
 * Parses the data array of the user's cloud lists into CloudMusicList objects. toList maps the
 * fields of one JSON object and is shared with MusicListDetailLoader, which parses a single list
 * the same way.
 */
package cloudloader;

import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud lists: {"code":200,"data":[{"id":..,"title":..,"type":..,"musicNum":..,
 * "image":..,"createTime":..,"updateTime":..,"version":..,"tags":..,"info":..,"subCount":..}]}.
 */
public class UserMusicListLoader extends BaseJsonParser2<List<CloudMusicList>> {
    @Override
    protected ApiResult<List<CloudMusicList>> parseData(JSONObject root) {
        ApiResult<List<CloudMusicList>> result = new ApiResult<>();
        List<CloudMusicList> lists = new ArrayList<>();
        JSONArray array = root.optJSONArray("data");
        // Entries that are not objects are skipped, and a missing data array yields an empty list
        // instead of null, so the result always carries a list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                lists.add(toList(item));
            }
        }
        result.setData(lists);
        return result;
    }

    /**
     * Package-private so MusicListDetailLoader can reuse it. Missing keys fall back to the
     * org.json defaults of 0 for numbers and "" for strings, except type, which falls back to
     * "UNKNOWN".
     */
    static CloudMusicList toList(JSONObject item) {
        CloudMusicList list = new CloudMusicList();
        list.setListId(item.optLong("id"));
        list.setTitle(item.optString("title"));
        list.setType(item.optString("type", "UNKNOWN"));
        list.setMusicNum(item.optInt("musicNum"));
        list.setImage(item.optString("image"));
        list.setCreateTime(item.optLong("createTime"));
        list.setUpdateTime(item.optLong("updateTime"));
        list.setVersion(item.optInt("version"));
        list.setTags(item.optString("tags"));
        list.setInfo(item.optString("info"));
        list.setSubCount(item.optInt("subCount"));
        return list;
    }
}
