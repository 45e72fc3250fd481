/*
 * Reads the "data" object of a play-info response and keeps only its "id", parsed from text into
 * the song's rid. A missing or unparseable "data" sets code 1002 with a fixed message. Even then a
 * Music object is returned as data, left at its defaults.
 */
package app.parser;

import app.list.request.PlainParam;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

/**
 * 手机端播放信息数据处理
 */
public class PlayInfoParser extends BaseJsonParser2<Music> {

    public PlayInfoParser(PlainParam source) {
    }


    @Override
    protected ApiResult<Music> parseData(JSONObject json) {
        Music music = new Music();
        ApiResult<Music> apiResult = new ApiResult<>();
        try {
            // The "data" field may be an embedded object or a JSON string; optString followed by
            // re-parsing accepts both.
            String data = json.optString("data");
            JSONObject dataJo = new JSONObject(data);
            music.rid = StringUtils.parseLong(dataJo.optString("id"));
            long second = dataJo.optLong("second");
        } catch (Exception e) {
            e.printStackTrace();
            apiResult.setCode(1002);
            apiResult.setMsg("手机端播放信息为空");
        }
        apiResult.setData(music);
        return apiResult;
    }

}
