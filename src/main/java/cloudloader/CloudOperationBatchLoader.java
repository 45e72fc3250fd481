/*
 * Parses a batch answer into one Boolean that is true only when every entry of the data array
 * reports ok.
 */
package cloudloader;

import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a batch of list operations: {"code":200,"data":[{"ok":true}, ...]}; it worked when
 * every operation did.
 */
public class CloudOperationBatchLoader extends BaseJsonParser2<Boolean> {
    @Override
    protected ApiResult<Boolean> parseData(JSONObject root) {
        ApiResult<Boolean> result = new ApiResult<>();
        JSONArray data = root.optJSONArray("data");
        boolean ok = true;
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // A null entry fails the batch and an entry without "ok" passes; [{"ok":true},{}]
            // gives true, [{"ok":false}] gives false, and a missing or empty array leaves true.
            ok &= item != null && item.optBoolean("ok", true);
        }
        result.setData(ok);
        return result;
    }
}
