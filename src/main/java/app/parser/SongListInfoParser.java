/*
 * Fills one SongListInfo from the "data" object: id, play count, description, song count, title,
 * time, picture and tag. If "data" is missing, the exception is logged and an empty SongListInfo
 * is still returned.
 */
package app.parser;

import app.list.request.ResourceIdParam;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;

import org.json.JSONObject;

public class SongListInfoParser extends BaseJsonParser2<SongListInfo> {

    public SongListInfoParser(ResourceIdParam source) {
    }

    @Override
    protected ApiResult<SongListInfo> parseData(JSONObject json) {
        SongListInfo songListInfo = new SongListInfo();
        try {
            JSONObject data = json.optJSONObject("data");

            // The id is stored as a string, so a missing id becomes "0".
            songListInfo.setId(data.optLong("id") + "");
            songListInfo.setPlayCount(data.optInt("playNum"));
            songListInfo.setInfo(data.optString("info"));
            songListInfo.setMusicCount(data.optInt("musicnum"));
            // The display name comes from "title", not from a "name" key.
            songListInfo.setName(data.optString("title"));
            songListInfo.setAbsTime(data.optLong("abstime"));
            songListInfo.setImageUrl(data.optString("pic"));
            songListInfo.setTag(data.optString("tag"));

        } catch (Exception e) {
            KwLog.logErrorWithThrowable("MoreSongListInfoParser", " m:parse ", e);
        }
        ApiResult<SongListInfo> result = new ApiResult<>();
        result.setData(songListInfo);
        return result;
    }
}
