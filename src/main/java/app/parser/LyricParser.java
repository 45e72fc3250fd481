/*
 * The lrclist lines are only used when data.lyric is empty, so a non-empty lyric string wins even
 * when both are present.
 */
package app.parser;

import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A song's lyrics as LRC text: data.lyric, or built from data.lrclist ({time, lineLyric}) when
 * the answer only has the lines. No lyrics gives code 1002.
 */
public class LyricParser extends BaseJsonParser2<String> {

    public LyricParser(ListRequest request) {
    }

    @Override
    protected ApiResult<String> parseData(JSONObject json) {
        ApiResult<String> result = new ApiResult<>();
        JSONObject data = json.optJSONObject("data");
        String lyric = data == null ? "" : data.optString("lyric");
        JSONArray lines = data == null ? null : data.optJSONArray("lrclist");
        if (lyric.isEmpty() && lines != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.optJSONObject(i);
                // A line that is not an object, or has no time, is stamped 0. It comes out as
                // [00:00.00] with empty text.
                double t = line == null ? 0 : line.optDouble("time", 0);
                // The (int) cast binds before / 60, so t = 75.5 gives minutes 1 and seconds 15.5,
                // printed as [01:15.50]. Locale.ROOT keeps the decimal separator a dot whatever
                // the device locale.
                sb.append(String.format(java.util.Locale.ROOT, "[%02d:%05.2f]%s\n", (int) t / 60, t % 60,
                        line == null ? "" : line.optString("lineLyric")));
            }
            lyric = sb.toString();
        }
        // An empty lrclist array also lands here, because it builds an empty string.
        if (lyric.isEmpty()) {
            result.setCode(1002);
            result.setMessage("no lyrics");
        } else {
            result.setData(lyric);
        }
        return result;
    }
}
