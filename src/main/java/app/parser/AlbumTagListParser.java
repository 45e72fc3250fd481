/*
 * Parses a raw response body into albums taken from the "user" array. In each element, the "info"
 * field is a JSON string that is parsed again for picture, id, name and artist. On any exception
 * the result gets error code 3102 with a fixed message, yet still carries the albums parsed before
 * the failure.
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

public class AlbumTagListParser implements ResponseParser<List<AlbumInfo>> {

    public AlbumTagListParser(ListRequest listRequest) {

    }

    @Override
    public ApiResult<List<AlbumInfo>> parse(byte[] responseBody) {
        List<AlbumInfo> albums = new ArrayList<>();
        // The body is decoded to text here, because this parser works on raw bytes rather than on
        // a ready JSON object.
        String str = StringUtils.bytesToString(responseBody);
        ApiResult<List<AlbumInfo>> result = new ApiResult<>();
        try {
            JSONObject obj = new JSONObject(str);
            // If there is no "user" array, no error is set and the data is an empty list.
            JSONArray array = obj.optJSONArray("user");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    AlbumInfo album = new AlbumInfo();
                    // A non-object element gives null, and the call on the next line then throws.
                    // That ends the loop and sets error 3102.
                    JSONObject userjo = array.optJSONObject(i);
                    JSONObject json = new JSONObject(userjo.optString("info"));
                    album.setImageUrl(json.optString("pic"));
                    // Unlike the other parsers here, the id is read as a string as it stands, with
                    // no numeric conversion.
                    album.setId(json.optString("id"));
                    album.setName(json.optString("name"));
                    album.setArtist(json.optString("artist"));
                    albums.add(album);
                }
            }
        } catch (Exception e) {
            KwLog.logInfo("TSTagListParser","e: " + e.getMessage());
            result.setCode(3102);
            result.setMsg("解析异常");
        }
        // Set on both the success and the failure path, so the data is never null even when the
        // code marks an error.
        result.setData(albums);
        return result;
    }
}
