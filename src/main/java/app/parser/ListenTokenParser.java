/*
 * Builds a ListenTokenInfo from the "data" object of a JSON response. It sets the listened value
 * and, when a nested "token" object exists, a TokenInfo holding that object's eight string fields
 * plus a timestamp taken from the outer data object. The result's data is null when "data" is
 * absent.
 */
package app.parser;

import bean.ListenTokenInfo;
import bean.TokenInfo;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class ListenTokenParser extends BaseJsonParser2<ListenTokenInfo> {

    @Override
    protected ApiResult<ListenTokenInfo> parseData(JSONObject dataRoot) {
        ApiResult<ListenTokenInfo> result = new ApiResult<ListenTokenInfo>();
        JSONObject obj = dataRoot.optJSONObject("data");
        ListenTokenInfo listenTokenInfo = null;
        if (obj != null) {
            listenTokenInfo = new ListenTokenInfo();
            JSONObject tokenObj = obj.optJSONObject("token");
            // The timestamp sits beside the token, not inside it, and it is copied onto the
            // TokenInfo only when a token object exists.
            long timestamp = obj.optLong("timestamp");
            listenTokenInfo.setListened(obj.optInt("listened"));
            // Without a token object the info is still returned, with only the listened value set.
            if (tokenObj != null) {
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setL(tokenObj.optString("L"));
                tokenInfo.setH(tokenObj.optString("H"));
                tokenInfo.setS(tokenObj.optString("S"));
                tokenInfo.setF(tokenObj.optString("F"));
                tokenInfo.setHR(tokenObj.optString("HR"));
                tokenInfo.setDB(tokenObj.optString("DB"));
                tokenInfo.setZPLY(tokenObj.optString("ZPLY"));
                tokenInfo.setZPGA201(tokenObj.optString("ZPGA201"));
                tokenInfo.setTimestamp(timestamp);
                listenTokenInfo.setToken(tokenInfo);
            }
        }
        result.setData(listenTokenInfo);
        return result;
    }

}
