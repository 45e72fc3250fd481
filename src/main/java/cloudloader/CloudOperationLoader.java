package cloudloader;

import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Answer of one list operation: creating a list answers its id ({"code":200,"data":{"id":..}}),
 * the others whether they worked ({"code":200,"data":{"ok":true}}).
 */
public class CloudOperationLoader extends BaseJsonParser2<Object> {
    @Override
    protected ApiResult<Object> parseData(JSONObject root) {
        ApiResult<Object> result = new ApiResult<>();
        JSONObject data = root.optJSONObject("data");
        if (data != null && data.has("id")) {
            result.setData(data.optLong("id"));
        } else {
            result.setData(data == null || data.optBoolean("ok", true));
        }
        return result;
    }
}
