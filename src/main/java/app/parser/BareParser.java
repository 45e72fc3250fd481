/*
 * Passes the data field back as text, with no further parsing.
 */
package app.parser;

import app.list.request.BareParam;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

/**
 * The answer's data as it came, as text.
 */
public class BareParser extends BaseJsonParser2<String> {

    public BareParser(BareParam request) {
    }

    @Override
    protected ApiResult<String> parseData(JSONObject json) {
        ApiResult<String> result = new ApiResult<>();
        // optString gives "" when data is missing, and the text form of any other value.
        result.setData(json.optString("data"));
        return result;
    }
}
