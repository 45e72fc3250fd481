/*
 * Logs the raw response and returns a fresh ApiResult with no data, whatever the response holds.
 */
package app.parser;

import android.util.Log;

import app.list.request.CollectRequest;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class EmptyResultParser extends BaseJsonParser2<Boolean> {
    public EmptyResultParser(CollectRequest source) {
    }

    @Override
    protected ApiResult<Boolean> parseData(JSONObject json) {
        // The call on json is made before anything else, so the method needs a non-null object.
        Log.d("MusicParser", "parse: " + json.toString());
        return new ApiResult<>();
    }
}
