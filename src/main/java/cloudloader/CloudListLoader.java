package cloudloader;

import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * Answer of a cloud list sync (songs added to or updated in a list): {"code":200,"data":{"ok":true}}.
 */
public class CloudListLoader extends BaseJsonParser2<Boolean> {
    @Override
    protected ApiResult<Boolean> parseData(JSONObject root) {
        ApiResult<Boolean> result = new ApiResult<>();
        JSONObject data = root.optJSONObject("data");
        result.setData(data == null || data.optBoolean("ok", true));
        return result;
    }
}
