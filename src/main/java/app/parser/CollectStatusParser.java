/*
 * Reads a collect status from three nested layers: the outer "data", an inner "data", then "info".
 * Each layer is a JSON string that is parsed in turn. Only the innermost "code" and "msg" reach
 * the CollectStatus. An empty layer at any depth stops the descent quietly, and a parse error is
 * logged. Either way the status keeps whatever it held before.
 */
package app.parser;

import android.text.TextUtils;

import app.list.request.CursorPageParam;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;

import model.CollectStatus;

import org.json.JSONObject;

public class CollectStatusParser extends BaseJsonParser2<CollectStatus> {
    public CollectStatusParser(CursorPageParam source) {
    }

    @Override
    protected ApiResult<CollectStatus> parseData(JSONObject json) {
        CollectStatus status = new CollectStatus();
        try {
            String dataStr = json.optString("data");
            if (!TextUtils.isEmpty(dataStr)) {
                String str;
                JSONObject join = new JSONObject(dataStr);
                // The variable join is reused for each layer, so at every step it holds only the
                // current level.
                str = join.optString("data");
                if (!TextUtils.isEmpty(str)) {
                    join = new JSONObject(str);
                    str = join.optString("info");
                    if (!TextUtils.isEmpty(str)) {
                        join = new JSONObject(str);
                        String msg = join.optString("msg");
                        String code = join.optString("code");
                        // The code comes as text and is turned into an int by
                        // StringUtils.parseInt.
                        status.setCode(StringUtils.parseInt(code));
                        status.setMsg(msg);
                    }
                }
            }
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("CollectStatusParser", " m:parse ", e);
        }
        ApiResult<CollectStatus> result = new ApiResult<>();
        result.setData(status);
        return result;
    }
}
