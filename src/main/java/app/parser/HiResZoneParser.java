/*
 * Parses the data array into HiResZone objects, each with a title and a list of HiResModule
 * entries built from its own list array. parseData drives the outer loop and rejects empty input
 * with 1002; parseZone converts one zone. Each module takes its name from title, falling back to
 * name when title is empty.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HiResZoneParser extends BaseJsonParser2<List<HiResZone>> {

    /**
     * Returns null only for a null object, which parseData already filters out, so for every
     * object it receives it returns a zone.
     */
    private HiResZone parseZone(JSONObject o) {
        if (o == null) {
            return null;
        }

        HiResZone zone = new HiResZone();
        zone.setTitle(o.optString("title"));

        List<HiResZone.HiResModule> list = new ArrayList<>();
        JSONArray jsonArray = o.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                HiResZone.HiResModule item = new HiResZone.HiResModule();
                JSONObject data = jsonArray.optJSONObject(i);
                String digest = data.optString("digest");

                // The zone's digest and id are overwritten by every module, so they end up as the
                // last module's digest; with digests x then y, the zone id is y. A zone whose list
                // is empty gets no digest or id.
                item.setDigest(digest);
                zone.setDigest(digest);
                zone.setId(digest);

                item.setId(data.optLong("id"));
                item.setImageUrl(data.optString("pic"));

                String title = data.optString("title");
                if (TextUtils.isEmpty(title)) {
                    // name is used only when title is missing or empty.
                    title = data.optString("name");
                }
                item.setName(title);
                item.setArtist(data.optString("artist"));

                list.add(item);
            }
        }
        zone.setModules(list);

        return zone;
    }

    @Override
    protected ApiResult<List<HiResZone>> parseData(JSONObject json) {
        ApiResult<List<HiResZone>> ret = new ApiResult<>();

        JSONArray array = json.optJSONArray("data");

        // 1002 is returned with no data when data is missing, not an array, or empty.
        if (array == null || array.length() == 0) {
            ret.setCode(1002);
            ret.setMessage("服务器返回数据为空");
            return ret;
        }

        List<HiResZone> zones = new ArrayList<HiResZone>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);

            if (object != null) {
                HiResZone zone = parseZone(object);
                if (zone != null) {
                    zones.add(zone);
                }
            }
        }

        // Also 1002 when every entry was a non-object, so a result carrying data has at least one
        // zone.
        if (zones.size() > 0) {
            ret.setData(zones);
        } else {
            ret.setCode(1002);
            ret.setMessage("服务器返回数据为空");
        }

        return ret;
    }
}
