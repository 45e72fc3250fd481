/*
 * Reads the favourite flag from the data object into a Boolean result.
 */
package cloudloader;

import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Whether the song is among the user's favourites: {"code":200,"data":{"favorite":true}}.
 */
public class FavoriteStateLoader extends BaseJsonParser2<Boolean> {
    @Override
    protected ApiResult<Boolean> parseData(JSONObject root) {
        ApiResult<Boolean> result = new ApiResult<>();
        JSONObject data = root.optJSONObject("data");
        // A missing data object or a missing "favorite" key both give false, so an unexpected
        // answer reads as not a favourite.
        result.setData(data != null && data.optBoolean("favorite"));
        return result;
    }
}
