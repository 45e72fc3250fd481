/*
 * Decodes raw response bytes into a list of AlbumInfo. The outer "data" field holds a JSON string
 * that is parsed a second time. Each album's id and star flag come from a "params" string nested
 * inside a "route" string, so every item needs two more string-to-object parses. Any failure sets
 * code 3102, but the result still carries whatever albums were added before the failure.
 */
package app.parser;

import app.list.request.ListRequest;
import app.login.ResponseParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser2 implements ResponseParser<List<AlbumInfo>> {
    public AlbumListParser2(ListRequest request) {
    }

    @Override
    public ApiResult<List<AlbumInfo>> parse(byte[] data) {
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        String json = StringUtils.bytesToString(data);
        ApiResult<List<AlbumInfo>> parseResult = new ApiResult<List<AlbumInfo>>();
        try {
            // optString gives an empty string when "data" is missing, and the JSONObject
            // constructor throws on that, so the method goes straight to the catch block with an
            // empty list.
            JSONObject root = new JSONObject(json);
            String dataStr = root.optString("data");
            JSONObject dataObj = new JSONObject(dataStr);
            JSONArray jsonArray = dataObj.optJSONArray("data");
            if (jsonArray != null) {
                JSONObject tempObj;
                JSONObject routeObj;
                AlbumInfo albumInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    albumInfo = new AlbumInfo();
                    // An element that is not an object, or whose route or params text is not a
                    // JSON object, raises an exception that ends the whole loop; albums already
                    // added stay in the list.
                    tempObj = jsonArray.optJSONObject(i);
                    routeObj = new JSONObject(
                            tempObj.optString("route"));
                    JSONObject paramsObj = new JSONObject(
                            routeObj.optString("params"));
                    albumInfo.setName(tempObj.optString("name"));
                    albumInfo.setImageUrl(tempObj.optString("imgUrl"));
                    albumInfo.setSongNum(tempObj.optInt("songNum"));
                    albumInfo.setSubtitle(tempObj.optString("subtitle"));
                    albumInfo.setName(tempObj.optString("name"));
                    // A missing albumId reads as 0 through optLong, so the id becomes the string
                    // "0".
                    albumInfo.setId(String.valueOf(paramsObj.optLong("albumId")));
                    albumInfo.setPlayCount(tempObj.optLong("playCnt"));
                    // Only the integer 1 marks the album as starred; an absent key defaults to 0,
                    // which means not starred.
                    albumInfo.setStar(paramsObj.optInt("isstar", 0) == 1 ? true : false);
                    list.add(albumInfo);
                }
            }
        } catch (Exception e) {
            KwLog.logInfo("TSTagListParser", "e: " + e.getMessage());
            parseResult.setCode(3102);
            parseResult.setMsg("解析异常");
        }
        // Data is set on both the success path and the error path, so callers get a list that may
        // be empty or partial.
        parseResult.setData(list);
        return parseResult;

    }
}
