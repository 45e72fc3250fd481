/*
 * Logs the response and returns the integer "flag" from its "data" object. It returns 0 when
 * "data" is missing or is not an object, or when "flag" is absent.
 */
package app.parser;

import android.util.Log;

import app.list.request.CollectStatusParam;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class MusicFlagParser extends BaseJsonParser2<Integer> {
    public MusicFlagParser(CollectStatusParam source) {
    }

    @Override
    protected ApiResult<Integer> parseData(JSONObject json) {
        Log.d("MusicParser", "parse: " + json.toString());
        ApiResult<Integer> result = new ApiResult<>();
        JSONObject data = json.optJSONObject("data");
        int musicFlag =data!=null? data.optInt("flag"):0;
        result.setData(musicFlag);
        return result;
    }
}
